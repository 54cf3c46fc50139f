package unnamed;

/**
 * What the carrier one-key login reports: the carrier code (CM, CT, CU) and the masked number or
 * token it hands over.
 */
public class OneKeyLoginResult {

    private final String operator;
    private final String content;

    public OneKeyLoginResult(String operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public String getOperator() { return operator; }
    public String getContent() { return content; }
}
