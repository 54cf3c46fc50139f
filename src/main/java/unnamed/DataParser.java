package unnamed;

/**
 * Turns a server answer into the bean a request delivers.
 */
public interface DataParser<T> {
    T parse(String data) throws Exception;
}
