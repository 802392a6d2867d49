package unnamed;

/**
 * The window of tools and plans that Dokument keeps (toolWindow) and destroys on logout; nothing in
 * the program opens one.
 */
public final class ToolWindow extends BaseFrame
{
    public ToolWindow()
    {
        // An empty title and a null icon go to BaseFrame.
        super("", null);
    }
}
