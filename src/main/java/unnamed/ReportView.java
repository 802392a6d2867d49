package unnamed;

/**
 * The report of the operators' handling that Dokument keeps (reportView) and destroys on logout;
 * nothing in the program opens one.
 */
public final class ReportView extends BaseFrame
{
    public ReportView()
    {
        // An empty title, and null for the icon path.
        super("", null);
    }
}
