package unnamed;

import STAM.Dokument;

/**
 * The server's startup options (reply to command 55): [1] licence number, [2] owner, [3] time of
 * registration in milliseconds, [4] days of validity, [5] the monitor mode switch and [6] the video
 * verification switch. The switches are handed on to Dokument.
 */
public final class StartupOptions
{
    public LicenseInfo license = new LicenseInfo();
    public boolean monitorMode;
    public boolean video;

    public StartupOptions(String[] data)
    {
        // data[0] is the empty first cell of a reply row. A non-number in [3] or [4] throws
        // NumberFormatException. The switches are true only for the text "true", in any case.
        license.id = data[1];
        license.name = data[2];
        license.registeredAt = Long.parseLong(data[3]);
        license.validDays = Integer.parseInt(data[4]);
        monitorMode = Boolean.parseBoolean(data[5]);
        video = Boolean.parseBoolean(data[6]);
        Dokument.setMonitorMode(monitorMode);
        Dokument.setVideoVerification(video);
    }
}
