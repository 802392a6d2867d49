package unnamed;

import STAM.Dokument;

/**
 * The checklist of actions for the arming errors of the selected zone (event kinds 10 to 13).
 */
public final class TimeZoneActionPanel extends AlarmFaultPanel
{
    public TimeZoneActionPanel(Dokument document, Station selection)
    {
        // Kinds 10 to 13 are the arming errors this checklist covers.
        super(document, selection, new int[]{10, 11, 12, 13});
    }

    @Override
    protected String kindName(int kind)
    {
        return Translations.getText("panel_dzialania", "kind_" + kind);
    }
}
