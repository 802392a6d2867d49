/*
 * Lets the operator choose a station server and log in, and keeps the server list in the local
 * settings. logIn checks the name and password through the document, stores the login, disables
 * the inputs and asks the document to connect. The combo box model is handed to ServerListDialog;
 * its changes come back through serverAdded, serverRemoved and serverReplaced, each of which
 * writes the whole list back to the settings. Closing the window or pressing Close both call
 * document.exit.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The login window: the station server to connect to, the operator's name and password. The
 * server list is kept in the local settings file and edited in ServerListDialog, which reports
 * every change back here.
 */
public final class ServerSink extends BaseFrame
{
    private final Dokument document;
    private final DefaultComboBoxModel serverModel = new DefaultComboBoxModel();
    private final JComboBox serverBox = new JComboBox(serverModel);
    private final JTextField loginField = new JTextField(15);
    private final JPasswordField passwordField = new JPasswordField(15);
    private final JButton loginButton = new JButton();
    private final JButton serversButton = new JButton();
    private final JButton closeButton = new JButton();

    public ServerSink(Dokument document)
    {
        super(Translations.getText("panel_logowanie", "title"), "Icony/Frame/frameMain.png");
        this.document = document;
        initComponents();
        setHelpId("login.main");
        pack();
        setLocation(getCenteredPosition());
    }

    private void initComponents()
    {
        // The frame does not close by itself; the listener below routes the window's close box to
        // the same exit as the Close button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event)
            {
                document.exit();
            }
        });
        // Three label and field pairs: server, user and password.
        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel(Translations.getText("panel_logowanie", "serwer")));
        fields.add(serverBox);
        fields.add(new JLabel(Translations.getText("panel_logowanie", "uzytkownik")));
        fields.add(loginField);
        fields.add(new JLabel(Translations.getText("panel_logowanie", "haslo")));
        fields.add(passwordField);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        loginButton.setText(Translations.getText("button", "zaloguj"));
        serversButton.setText(Translations.getText("button", "serwery"));
        closeButton.setText(Translations.getText("button", "zamknij"));
        buttons.add(serversButton);
        buttons.add(loginButton);
        buttons.add(closeButton);
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                logIn();
            }
        });
        serversButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                editServers();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                document.exit();
            }
        });
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * The last login is kept in the settings file; the connection is made only for a non-empty
     * name and password.
     */
    private void logIn()
    {
        ServerEntry server = (ServerEntry) serverBox.getSelectedItem();
        String login = loginField.getText();
        if (server == null || !document.login(login, new String(passwordField.getPassword())))
            return;
        // The value is written between single quotes, so any quote in the login is removed; for
        // example, O'Neil is stored as ONeil.
        document.settingsStore.config.addEntry(String.format("name='login' value='%s'", login.replace("'", "")));
        // The inputs are locked before connecting, so a second login cannot be started meanwhile.
        setInputEnabled(false);
        document.connect(server);
    }

    private void editServers()
    {
        // The dialog gets the same model this window shows, and the current list is also appended
        // to it one entry at a time.
        ServerListDialog dialog = new ServerListDialog(this, true, serverModel);
        Object selected = serverBox.getSelectedItem();
        for (int i = 0; i < serverModel.getSize(); i++)
            dialog.appendServer((ServerEntry) serverModel.getElementAt(i));
        if (selected != null)
            dialog.selectServer((ServerEntry) selected);
        dialog.setVisible(true);
    }

    private void saveServers()
    {
        // The whole list is copied and replaces the stored one, so the saved order is the order of
        // the combo box.
        Vector servers = new Vector();
        for (int i = 0; i < serverModel.getSize(); i++)
            servers.add(serverModel.getElementAt(i));
        document.settingsStore.config.setServers(servers);
    }

    public void setServers(Vector servers)
    {
        // After the list is cleared nothing is selected, so DefaultComboBoxModel selects the first
        // server added.
        serverModel.removeAllElements();
        for (Object server : servers)
            serverModel.addElement(server);
    }

    public void setLogin(String login)
    {
        // A null login shows as an empty field; the password is always cleared.
        loginField.setText(login == null ? "" : login);
        passwordField.setText("");
    }

    /**
     * Disposing the window clears its default button, so it is set again with the inputs.
     */
    public void setInputEnabled(boolean enabled)
    {
        // The Close button is not disabled, so the operator can still exit while inputs are
        // locked.
        getRootPane().setDefaultButton(loginButton);
        serverBox.setEnabled(enabled);
        loginField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        loginButton.setEnabled(enabled);
        serversButton.setEnabled(enabled);
    }

    public void serverSelected(ServerEntry server)
    {
        if (server != null)
            serverModel.setSelectedItem(server);
    }

    public void serverAdded(ServerEntry server)
    {
        serverModel.addElement(server);
        saveServers();
    }

    public void serverRemoved(ServerEntry server)
    {
        serverModel.removeElement(server);
        saveServers();
    }

    public void serverReplaced(ServerEntry server, ServerEntry old)
    {
        // The new entry takes the old entry's index, so the list keeps its order. The old entry is
        // found with ServerEntry.equals, which compares name, address and port.
        int index = serverModel.getIndexOf(old);
        serverModel.removeElementAt(index);
        serverModel.insertElementAt(server, index);
        serverModel.setSelectedItem(server);
        saveServers();
    }
}
