package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A subscriber's plans (pictures with the inputs placed on them) in a window of their own. In
 * monitor mode it listens to the alarms of the station and shows the plans again when one of its
 * subscriber comes in.
 */
public final class PlansWindow extends BaseFrame implements DataListener
{
    private final Dokument document;
    private final MapEditorPanel mapPanel;
    private int subscriberId;

    public PlansWindow(int subscriberId, Dokument document, Component owner, boolean editable)
    {
        super(Translations.getText("panel_plany", "title"), "Icony/Frame/frameMain.png");
        this.subscriberId = subscriberId;
        this.document = document;
        mapPanel = new MapEditorPanel(this, editable);
        getContentPane().add(mapPanel, BorderLayout.CENTER);
        setHelpId("subscriber.maps");
        setSize(720, 560);
        setLocationRelativeTo(owner);
        // Only in monitor mode is the window registered for events; destroy removes it either way.
        if (Dokument.isMonitorMode())
            document.addListener(this);
    }

    public void setZoneId(int subscriberId)
    {
        // The plans are not reloaded here; the new subscriber shows on the next show, while
        // getCode changes at once.
        this.subscriberId = subscriberId;
    }

    /**
     * The plans of the subscriber are read anew each time the window is shown.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void show()
    {
        // Old temporary files are cleared before the picture list is read again.
        mapPanel.clearTempFiles();
        mapPanel.loadPictureList();
        super.show();
    }

    /**
     * An alarm of this subscriber brings its plans up to date and to the front.
     */
    public void onEvent(EventRecord event)
    {
        // A hidden window ignores events. A visible one reloads through show, which clears the
        // temporary files and reads the list again.
        if (event.zoneId == subscriberId && isVisible())
        {
            show();
            toFront();
        }
    }

    @Override
    public void destroy()
    {
        document.removeListener(this);
        mapPanel.clearTempFiles();
        dispose();
    }

    public void reset()
    {
        // Only hides the window; its listener registration stays.
        setVisible(false);
    }

    public int getCode()
    {
        return subscriberId;
    }

    public void handleRequest(DbRequest request)
    {
        document.sendTask(request, this);
    }
}
