package unnamed;

/** One load: what was asked for (its URL), who asked, and what came back (null when it failed). */
public class LoadContext<Param, Target, Result> {

    private final Param param;
    private final Target target;
    private Result result;

    public LoadContext(Param param, Target target) {
        this.param = param;
        this.target = target;
    }

    public Param getParam() {
        return param;
    }

    public Target getTarget() {
        return target;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
