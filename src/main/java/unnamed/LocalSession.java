package unnamed;

import STAM.Dokument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The map editor's partner outside of any subscriber (code 0): its requests go to the document
 * and the picture being saved is also kept in a local file.
 */
public final class LocalSession implements DataListener
{
    /**
     * The local file of the picture.
     */
    public static final class FileStore
    {
        private final File file;

        public FileStore(File file)
        {
            this.file = file;
        }

        public void storeContents(byte[] contents)
        {
            // The file is truncated and written anew on every call.
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(contents);
            }
            catch (IOException e)
            {
                // A write error is only printed; the caller is not told, and the picture stays in
                // memory only.
                System.err.println("LocalSession: " + e.getMessage());
            }
        }
    }

    public final FileStore fileStore;
    private final Dokument document;
    private final File file;

    public LocalSession(Dokument document, File file)
    {
        this.document = document;
        this.file = file;
        this.fileStore = new FileStore(file);
    }

    /**
     * Forgets the stored picture.
     */
    public void reset()
    {
        // The result of delete is ignored, so a missing file is not an error.
        file.delete();
    }

    public int getCode()
    {
        return 0;
    }

    public void handleRequest(DbRequest request)
    {
        // Unlike PlansWindow, no owner window is passed with the task.
        document.sendTask(request, null);
    }
}
