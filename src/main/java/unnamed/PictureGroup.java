package unnamed;

/**
 * The frames of one index of a recording: one capture for each of the cameras 0 to 3.
 */
public final class PictureGroup
{
    public final int index;
    private final CapturedFile[] captures = new CapturedFile[4];

    public PictureGroup(int index)
    {
        this.index = index;
    }

    public void addFile(CapturedFile capture)
    {
        // cameraId must be 0 to 3, or the array index throws. A second capture for the same camera
        // replaces the first without deleting its file.
        captures[capture.cameraId] = capture;
    }

    /**
     * The capture of the camera, or null.
     */
    public CapturedFile getCapture(int camera)
    {
        // camera must be 0 to 3.
        return captures[camera];
    }

    /**
     * The temporary files of the frames are deleted.
     */
    public void destroy()
    {
        // Entries stay in the array after their files are deleted.
        for (CapturedFile capture : captures)
            if (capture != null && capture.file != null)
                capture.file.delete();
    }
}
