/*
 * Callbacks receiving a submitted string, an input string, or a cancel with no data.
 */
package unnamed;

public interface TextInputCallback {

    void onSubmit(String text);

    void onInput(String s);

    void onCancel2();
}
