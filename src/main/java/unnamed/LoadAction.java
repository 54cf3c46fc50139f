/*
 * Base for loader strategies; subclasses run the held request in execute.
 */
package unnamed;

public abstract class LoadAction
{
    protected ImageRequest options;

    public LoadAction(ImageRequest options)
    {
        this.options = options;
    }

    public abstract void execute();
}
