/*
 * Exchanges packets with a TCP server, each framed by a four-byte little-endian length. Once
 * initCipher has set a key, outgoing payloads are encrypted and incoming ones decrypted with
 * AesCipher in CBC mode. connect must run first, because it opens the socket, sets the two-second
 * read timeout and creates the streams that sendPacket and receivePacket use. send copies the
 * caller's bytes before they are encrypted in place, and receive loops until a whole packet has
 * arrived, retrying on timeouts.
 */
package unnamed;

import java.io.DataOutputStream;
import java.net.Socket;

public final class TcpClient {

    private Socket socket;
    private LittleEndianInputStream reader;
    private DataOutputStream output;
    /**
     * Null until initCipher runs; while it is null, both directions pass data unencrypted.
     */
    private AesCipher cipher;

    public void initCipher(final String sessionKey) throws java.io.UnsupportedEncodingException {

        // Keys a 256 key-size cipher with the UTF-8 bytes of the session key; send and receive use
        // it from then on.
        cipher = new AesCipher(256);
        byte[] key = sessionKey.getBytes("UTF-8");

        cipher.setSessionKey(key);

        String privateKey = "tymczasowy klucz prywatny";
        byte[] buffer = privateKey.getBytes();
        // Encrypts and then decrypts a fixed text in place, and prints the result to standard
        // output.
        cipher.encryptCbc(buffer, 0, privateKey.length());
        cipher.decryptCbc(buffer, 0, privateKey.length());
        System.out.println(new String(buffer));
    }

    /**
     * Returns 1 once connected. On failure it shows an error dialog and returns 0, and the earlier
     * socket and streams stay as they were.
     */
    public int connect(final String host, int port) {

        int connectStatus = 0;

        try {

            socket = new Socket(host, port);

            // receivePacket counts these two-second timeouts, so its retry limit scales with this
            // value.
            socket.setSoTimeout(2000);
            reader = new LittleEndianInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
            connectStatus = 1;

        } catch (java.io.IOException e) {
            Dialogs.showMessage(null, "n0", "k0", Dialogs.ERROR);
        }

        return connectStatus;
    }

    /**
     * Encrypts the buffer in place before framing it. Returns 1 when the write succeeds, or 0
     * after printing the I/O error.
     */
    private int sendPacket(final byte[] buffer, boolean encrypt) throws java.io.UnsupportedEncodingException {

        boolean sendStatus = false;

        if (encrypt && cipher != null) {
            cipher.encryptCbc(buffer, 0, buffer.length);
        }

        try {

            // create and assemble data packet
            int size = buffer.length;
            // Lowest byte first, from the already encrypted length: 300 becomes 2C 01 00 00.
            byte sizeBytes[] = new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)};
            byte[] packet = new byte[size + 4];
            // first four bytes is packet size and following are data
            System.arraycopy(sizeBytes, 0, packet, 0, 4);
            System.arraycopy(buffer, 0, packet, 4, size);

            output.write(packet);
            sendStatus = true;

        } catch (java.io.IOException e) {

            //nie udalo się wysłać w pakiecie
            System.err.println(e);
        }

        return sendStatus ? 1 : 0;
    }

    // Read timeouts are retried; too many in a row abort the read.
    private byte[] receivePacket(final boolean encrypt) throws java.io.IOException, ProtocolViolationException {

        boolean receiveStatusOK = false;
        int receiveFailCount = 0;
        int bytesRead = 0;
        int packetSize = 0;
        byte[] received = new byte[0];
        boolean sizeRead = false;

        do {

            try {

                // More than 60 consecutive timeouts, about two minutes at the two-second socket
                // timeout, abort the read.
                if (receiveFailCount > 60) {
                    throw new java.io.IOException("Time out critical");
                }

                if (!sizeRead) {
                    // Assembles the size lowest byte first. sizeRead ensures the header is read
                    // only once, even when later reads time out.
                    packetSize = reader.read();
                    packetSize += (reader.read() << 8);
                    packetSize += (reader.read() << 16);
                    packetSize += (reader.read() << 24);
                    if (packetSize < 0) {
                        throw new java.io.IOException("Invalid packet size: " + packetSize);
                    }
                    // the buffer grows with the data actually received
                    received = new byte[Math.min(packetSize, 8192)];
                    sizeRead = true;
                }

                // When the buffer is full but the packet is not, it doubles, capped at packetSize:
                // a 20000-byte packet grows from 8192 to 16384 to 20000.
                if (bytesRead == received.length && bytesRead < packetSize) {
                    int newLength = (int) Math.min((long) packetSize, 2L * received.length);
                    byte[] grown = new byte[newLength];
                    System.arraycopy(received, 0, grown, 0, bytesRead);
                    received = grown;
                }

                // read bytes
                int read = reader.read(received, bytesRead, received.length - bytesRead);

                // reset counter
                receiveFailCount = 0;

                // Each successful read resets the timeout count, so only timeouts in a row count
                // toward the limit.
                bytesRead += read;

            } catch (java.io.IOException e) {

                // Only a timeout with exactly this message is retried. Other I/O errors propagate,
                // and any other exception becomes an IOException with an empty message.
                if (e.getMessage().equals("Read timed out")) {

                    receiveFailCount++;

                    System.out.println("Read timed out: TCP.java: " + receiveFailCount);

                } else {
                    throw e;
                }

            } catch (Exception e) {
                throw new java.io.IOException("");
            }

            // The read ends only after the size header has been read and exactly packetSize bytes
            // have arrived.
            receiveStatusOK = (bytesRead == packetSize) && sizeRead;

        } while (!receiveStatusOK);

        // The whole buffer is decrypted in place, and only when a cipher is set.
        if (encrypt && cipher != null) {
            cipher.decryptCbc(received, 0, received.length);
        }

        return received;
    }

    public int send(final byte[] buffer) throws java.io.UnsupportedEncodingException {

        int status;
        
        // encryption works in place, so the caller's buffer is copied first
        byte[] newBuffer = new byte[buffer.length];
        System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);

        // Always asks for encryption; sendPacket skips it while no cipher is set.
        status = sendPacket(newBuffer, true);
        return status;
    }

    /**
     * Always asks for decryption and waits until a full packet arrives or the read fails.
     */
    public byte[] receive() throws java.io.IOException, ProtocolViolationException {
        return receivePacket(true);
    }
}
