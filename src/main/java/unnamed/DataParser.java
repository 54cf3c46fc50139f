package unnamed;

/** Turns a server answer's text into its result object. */
public interface DataParser<Result> {
    Result parse(String text) throws Exception;
}
