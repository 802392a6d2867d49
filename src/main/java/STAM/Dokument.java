/*
 * Dokument is the application hub. main either hands three "-imp" arguments to Importer or sets
 * the system look and feel and builds a Dokument. The constructor loads help, translations and the
 * session cipher, builds the panels behind a splash, reads settings, creates the timers and shows
 * the login dialog. connect starts a SessionThread, and init queues the first DbRequest tasks on
 * it. Server replies come back through the MessageHandler methods: handleStrings (data codes 1–10)
 * and handleFlag (completion codes 100–104). These drive user loading, events, idents, messages,
 * logout and reload, all through the shared currentUser, connection, identList and serveDialogOpen
 * state.
 */
package STAM;

import Java.PlayingAudio;

import SOLVANO.FrameSynoptic;

import STAM_Importer.Importer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.TcpClient;
import unnamed.TableCellPanel;
import unnamed.ConfigFile;
import unnamed.EventFilter;
import unnamed.EventRecord;
import unnamed.OrderByBuilder;
import unnamed.CodeException;
import unnamed.CentralPanel;
import unnamed.ServerSink;
import unnamed.StartupOptions;
import unnamed.MessageHandler;
import unnamed.CounterTimer;
import unnamed.NoteWindow;
import unnamed.NoteList;
import unnamed.BitFlags;
import unnamed.ToolWindow;
import unnamed.TableRecord;
import unnamed.ConfigDocument;
import unnamed.Translations;
import unnamed.PlansWindow;
import unnamed.BaseDialog;
import unnamed.DbRequest;
import unnamed.ServerEntry;
import unnamed.EventDialog;
import unnamed.SubscriberFrame;
import unnamed.TableSettings;
import unnamed.ControlPanel;
import unnamed.HistoryFrame;
import unnamed.Note;
import unnamed.Dialogs;
import unnamed.Station;
import unnamed.Employee;
import unnamed.ReportView;
import unnamed.SplashFrame;
import unnamed.SessionThread;

/**
 *
 *<b>Dokument</b>
 *<b>Klasa jest najwazniejsza z klas posiadajaca wszystkie obiekty  wywolywane asynchronicznie w programie Mam listy zdazen, abonentow i poleceń</b>
 */
public class Dokument implements MessageHandler {

    /**
     * Suffix that initFileChooserTexts puts into the "FileChooser.other.newFolder" and
     * "FileChooser.other.newFolder.subsequent" UIManager keys.
     */
    private static final String OTHER_FILE_CHOOSER_TEXTS_KEY = "other";
    /** The key of the session cipher, shared with the importer. */
    public static final String SESSION_KEY = "11112222333344441111222233334444";

    /**
     * Static, so shared by every instance; when true, createEvent also forwards kind-1 events to
     * every registered PlansWindow listener.
     */
    private static boolean monitorMode = false;
    private static boolean videoVerification = false;

    /**
     * Stays null until setMainFrame is called; setFrameVisible does nothing while it is null.
     */
    private static BaseDialog mainFrame = null;

    /**panel glowny stam panel zawierajacy ekran centalki*/
    public CentralPanel mainView;
    /**raport z obslug operatorów lista obslugi operatorów*/
    public ReportView reportView;
    /**HistoryFrame panl heste zdarzen*/
    public HistoryFrame eventWindow;
    /** TableSettings kontener trzymajacy w sobie tabele z zdazeniami i podzali na zone*/
    public TableSettings eventManager;
    /** okno wiadomosci*/
    public NoteWindow messageDialog;
    /** strona dolna zawiera przycisk spisu abonentów, zdazen oraz rozpoczecia obslugi*/
    public ControlPanel controlPanel;
    /**robi narzedzia i plany*/
    public ToolWindow toolWindow;
    /** wewnetrzny system kofiguracji*/
    public ConfigDocument settingsStore;
    /** okno synopyczne*/
    public FrameSynoptic synopticFrame;
    /** watek polaczenia*/
    public SessionThread connection;
    /** okno logowania*/
    public  ServerSink loginFrame;

    /**
     * Many methods dereference it without a null check. It is replaced by a blank Employee in the
     * constructor, login and destroy, and by server data in loadUser. exitApplication sets it to
     * null only when a live connection was interrupted.
     */
    public Employee currentUser;
    /** dane do polaczenie z serwerem*/
    public ServerEntry serverConfig;
    /** trzyma wszystkie abonentow*/
    public NoteList identList;

    /**
     * Raw Vector that findDialogFor casts element by element to SubscriberFrame, so anything else
     * added here ends in a ClassCastException during a search.
     */
    public Vector dialogList=new Vector();

    /** ograniczenie d listy logow*/
    public int limit;
    
    /** okres timera alarmow*/
    private int alarmTime;
    
    /** okres timera awarii*/
    private int failureTime;

    /** okres timera stref*/
    private int zoneTime;

    /**
     * When false, createEvent does not open the serve dialog on its own; openServeDialog sets it
     * back to true each time it opens a dialog.
     */
    public boolean autoServe=true;

    /**
     * Guard that allows only one EventDialog at a time: openServeDialog sets it, destroy clears
     * it, and onTimerFired waits while it is true.
     */
    public boolean serveDialogOpen;
    
    /** opcje startowe*/
    public StartupOptions startupOptions;

    /** pomoc*/
    public static HelpSet helpSet;
    /** help*/
    public static DefaultHelpBroker helpBroker;
    
    private int counter;
    /**
     * Raw list of PlansWindow objects; each access synchronizes on the list itself, in
     * addListener, removeListener and createEvent.
     */
    private List listeners= new  ArrayList();


    /**
     * Created by initTimers with the third arguments 1, 4 and 40, the same event kinds that
     * refreshCounts counts for alarms, failures and zones.
     */
    private CounterTimer alarmTimer;
    private CounterTimer failureTimer;
    private CounterTimer zoneTimer;




    public static boolean isMonitorMode() {
        return monitorMode;
    }


    /**
     * Static setter, so the mode applies to the whole process, not to one Dokument.
     */
    public static void setMonitorMode(boolean monitorMode) {
        Dokument.monitorMode = monitorMode;
    }


    public static void setVideoVerification(boolean videoVerification) {
        Dokument.videoVerification = videoVerification;
    }


    public static boolean isVideoVerification() {
        return videoVerification;
    }  

    /**
     * Dialog logowania
     */
    public Dokument() {

        // Local client that is used only to set up the cipher with the session key below.
        TcpClient client= new TcpClient();
        System.out.println("generuje splash");
        // splash jest do szybszego uruchomienia zeby uzytkownik widzial ze cos sie dzieje
        SplashFrame splash=new SplashFrame();
        

        // A missing or unreadable help set is only printed, and helpSet and helpBroker then stay
        // null for the rest of the run.
        String helpName = "StamHelp";
        ClassLoader cl = Dokument.class.getClassLoader();

        try {
            URL hsURL = HelpSet.findHelpSet(cl, helpName);
            helpSet = new HelpSet(null, hsURL);
            System.out.println(helpSet.toString());
            helpBroker = new DefaultHelpBroker(helpSet);

        } catch (Exception ee) {
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpName + " not found");
        }
        
        
        try {
            // Must run before anything calls Translations.getText, initFileChooserTexts among
            // them. The path is relative to the working directory.
            new Translations("src/lang/data.dat",true); //zawiera info o jezyku
           client.initCipher(SESSION_KEY);
           SessionThread.sessionKey = SESSION_KEY;

        }
        catch (Exception e) {

            // Any failure here ends the process. connection is still null, so exitApplication
            // swallows the resulting NullPointerException and reaches System.exit.
            Dialogs.showMessage(splash, "Error", e.getMessage(), 12);   //splash- dialog, message -tresc
            exitApplication();           //wylaczenie
        }
        // The order matters. settingsStore must exist before loadSettings reads
        // settingsStore.config. loginFrame must exist before loadSettings pushes the server list
        // into it.
        identList=new NoteList();
        splash.advanceProgress();  //poziom postepu
        controlPanel = new ControlPanel(this);  //dolny panel
        splash.advanceProgress();
        eventManager=new TableSettings(this);  //kontener tabeli zdarzeń i tabeli testów
        splash.advanceProgress();
        splash.advanceProgress();
        settingsStore=new ConfigDocument(this);  // obsługa kofiguracji
        splash.advanceProgress();
        mainView=new CentralPanel(this);  //centralka
        splash.advanceProgress();
        initFileChooserTexts(); //tłumaczenia
        splash.advanceProgress();
        loginFrame= new ServerSink(this);  //dialog servera
        splash.dispose();
        // Must come before initTimers, because the timers take the alarm, failure and zone periods
        // that loadSettings reads.
        loadSettings();  // laduje ustawienia
        initTimers();  // inicjuje timery
        currentUser=new Employee();  //nowy oper
        // Ends construction with the login dialog; the real session starts only later, when
        // connect is called with a chosen server.
        showLogin(); //pokarz dialog logowania




    }


    /**
     * Reached on logout through handleFlag code 102. Timers are cancelled first. mainView is
     * rebuilt rather than nulled, so later refresh calls on it still have a target. The optional
     * windows are nulled so that handleMessage and openAbonentFrame recreate them lazily.
     */
    public final void destroy(){

        cancelTimers();
        try {
            if(mainView!=null){
                mainView.destroy();
                mainView=new CentralPanel(this);
            }
            if(reportView!=null){
                reportView.destroy();
                reportView=null;
            }

            if(eventWindow!=null){
                eventWindow.destroy();
                eventWindow=null;
            }
            if(messageDialog!=null){
                messageDialog.destroy();
                messageDialog=null;
            }
            if(toolWindow!=null){
                toolWindow.destroy();
                toolWindow=null;
            }
            if(synopticFrame!=null){
                synopticFrame.destroy();
            }
            settingsStore.destroy();
            eventManager.destroy();
            identList.clear();
            controlPanel.destroy();
            currentUser=new Employee();
            serveDialogOpen=false;
        }
        catch (Exception e) {
            System.out.println("wyjatek przechwycony!!!");
        }
        System.gc();


    }

    public static void main(String[] args) {

        // Exactly three arguments, the first being "-imp", run the importer instead of the GUI and
        // return without building a Dokument.
        if(args.length==3 && args[0].equals("-imp")){

            Importer.main(args);
            return;
        }

        // nadaj system look and feel
        String nativeLF = UIManager.getSystemLookAndFeelClassName();
        String crossPlatformLF = UIManager.getCrossPlatformLookAndFeelClassName();
        try {
            // If the native look and feel cannot be set, each listed exception is ignored and
            // Swing keeps its default.
            UIManager.setLookAndFeel(nativeLF);
        }
        catch (InstantiationException ex) {
        }
        catch (ClassNotFoundException ex) {
        }
        catch (UnsupportedLookAndFeelException ex) {
        }
        catch (IllegalAccessException ex) {
        }
        // The constructor does all startup work, ending with the login dialog.
        new Dokument();
    }

    public static void setHelpId(Component comp,String id){

        // Registers a JavaHelp context-sensitive help ID on the component, which helpBroker can
        // then use to open the matching topic.
        CSH.setHelpIDString(comp,id);
    }

    /**
      * ustawia napisy tłumaczone przez file chooser
      */
     private static void initFileChooserTexts() {

       // JFileChooser reads these UI defaults when it is created, so this must run after
       // Translations is loaded and before any file chooser is built.
       javax.swing.UIManager.put(
           "FileChooser.acceptAllFileFilterText",
           Translations.getText("file_chooser", "acceptAllFileFilterText"));
       javax.swing.UIManager.put(
           "FileChooser.cancelButtonText",
           Translations.getText("file_chooser", "cancelButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.cancelButtonToolTipText",
           Translations.getText("file_chooser", "cancelButtonToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.detailsViewButtonAccessibleName",
           Translations.getText(
               "file_chooser", "detailsViewButtonAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser.detailsViewButtonToolTipText",
           Translations.getText("file_chooser", "detailsViewButtonToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.directoryDescriptionText",
           Translations.getText("file_chooser", "directoryDescriptionText"));
       javax.swing.UIManager.put(
           "FileChooser.fileDescriptionText",
           Translations.getText("file_chooser", "fileDescriptionText"));
       javax.swing.UIManager.put(
           "FileChooser.fileNameLabelText",
           Translations.getText("file_chooser", "fileNameLabelText"));
       javax.swing.UIManager.put(
           "FileChooser.filesOfTypeLabelText",
           Translations.getText("file_chooser", "filesOfTypeLabelText"));
       javax.swing.UIManager.put(
           "FileChooser.helpButtonText",
           Translations.getText("file_chooser", "helpButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.helpButtonToolTipText",
           Translations.getText("file_chooser", "helpButtonToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.homeFolderAccessibleName",
           Translations.getText("file_chooser", "homeFolderAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser.homeFolderToolTipText",
           Translations.getText("file_chooser", "homeFolderToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.listViewButtonAccessibleName",
           Translations.getText("file_chooser", "listViewButtonAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser.listViewButtonToolTipText",
           Translations.getText("file_chooser", "listViewButtonToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.lookInLabelText",
           Translations.getText("file_chooser", "lookInLabelText"));
       javax.swing.UIManager.put(
           "FileChooser.newFolderAccessibleName",
           Translations.getText("file_chooser", "newFolderAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser.newFolderErrorText",
           Translations.getText("file_chooser", "newFolderErrorText"));
       javax.swing.UIManager.put(
           "FileChooser.newFolderToolTipText",
           Translations.getText("file_chooser", "newFolderToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.openButtonText",
           Translations.getText("file_chooser", "openButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.openButtonToolTipText",
           Translations.getText("file_chooser", "openButtonToolTipText"));
       // The open dialog title reuses the openButtonText entry; saveDialogTitleText below does the
       // same with saveButtonText.
       javax.swing.UIManager.put(
           "FileChooser.openDialogTitleText",
           Translations.getText("file_chooser", "openButtonText"));
       // With the constant above, the key becomes "FileChooser.other.newFolder"; it reuses the
       // newFolderAccessibleName translation.
       javax.swing.UIManager.put(
           "FileChooser." + OTHER_FILE_CHOOSER_TEXTS_KEY + ".newFolder",
           Translations.getText(
               "file_chooser", "newFolderAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser." + OTHER_FILE_CHOOSER_TEXTS_KEY +
             ".newFolder.subsequent",
           Translations.getText(
               "file_chooser", "other_newFolder_subsequent"));
       javax.swing.UIManager.put(
           "FileChooser.saveInLabelText",
           Translations.getText("file_chooser", "saveInLabelText"));
       javax.swing.UIManager.put(
           "FileChooser.saveButtonText",
           Translations.getText("file_chooser", "saveButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.saveButtonToolTipText",
           Translations.getText("file_chooser", "saveButtonToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.saveDialogTitleText",
           Translations.getText("file_chooser", "saveButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.upFolderToolTipText",
           Translations.getText("file_chooser", "upFolderToolTipText"));
       javax.swing.UIManager.put(
           "FileChooser.updateButtonText",
           Translations.getText("file_chooser", "updateButtonText"));
       javax.swing.UIManager.put(
           "FileChooser.updateButtonToolTipText",
           Translations.getText("file_chooser", "updateButtonToolTipText"));
       // The win32 keys get the same two translations as the "other" keys above.
       javax.swing.UIManager.put(
           "FileChooser.win32.newFolder",
           Translations.getText("file_chooser", "newFolderAccessibleName"));
       javax.swing.UIManager.put(
           "FileChooser.win32.newFolder.subsequent",
           Translations.getText(
               "file_chooser", "other_newFolder_subsequent"));
     }
     /**
      * inicjuje timery
       */
    public final void initTimers() {
        // Each timer receives this document, a period taken from loadSettings and an event kind,
        // where 1 means alarms, 4 failures and 40 zones.
        alarmTimer = new CounterTimer(this,alarmTime,1);
        failureTimer = new CounterTimer(this,failureTime,4);
        zoneTimer = new CounterTimer(this,zoneTime,40);

    }
    
    
    /**
     * zatrzymuje wszystkie timery
     * */
    public final void cancelTimers() {
        // Needs initTimers to have run first, otherwise the fields are null; the constructor runs
        // it.
        alarmTimer.cancel();
        failureTimer.cancel();
        zoneTimer.cancel();        
        
    }


    /**laduje liste serwerow do okna logowania i ustawienia interfejsu*/
    public final void loadSettings() {
        // Each of the four values is read from the "interfejs" section of the configuration. A
        // missing key gives null, and Integer.parseInt(null) throws NumberFormatException, so
        // missing and non-numeric values both fall back to a default. The default is also written
        // back as a new entry.
        ConfigFile s= settingsStore.config;
        Vector servers = s.getServers();
        loginFrame.setServers(servers);

        String temp;
        try{
            temp = s.getValue("interfejs", "name='limit'");
            limit= Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            // Example: if "limit" holds "abc", limit becomes 200 and the entry "name='limit'
            // value='200'" is added.
            limit=200;
            s.addEntry("name='limit' value='200'");
        }
        try{
            temp = s.getValue("interfejs", "name='alarm'");
            alarmTime= Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            alarmTime=1000;
            s.addEntry("name='alarm' value='1000'");
        }
        try{
            temp = s.getValue("interfejs", "name='failure'");
            failureTime= Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            failureTime=1000;
            s.addEntry("name='failure' value='1000'");
        }
        try{
            temp = s.getValue("interfejs", "name='zone'");
            zoneTime= Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {
            zoneTime=1000;
            s.addEntry("name='zone' value='1000'");
        }
        
        
    }

    /**
     *wywoluje dialog logowania z palnem wyboru serwerów
      */
    public final void showLogin() {
        // Fills the login field with the name saved in the configuration and re-enables input,
        // which connect disables nowhere but re-enables on a failed connection.
        loginFrame.setLogin(settingsStore.config.getValue("interfejs", "name='login'"));
        loginFrame.setInputEnabled(true);
        loginFrame.setVisible(true);
        // Stops any running session so that the next connect starts a new SessionThread; a null
        // connection makes sendTask throw until then.
        if (connection != null &&!connection.isInterrupted()) {
            connection.interrupt();
            connection = null;
        }
    }


    /**
     * wysyla polecenie do zapisania config. tabeli i zamkniecia gniazda oraz usuniecia z tablicy taskow
      */
    public final void logOut() {  //wylogowanie
        System.out.println("logOut");
        // an operator without rights has no settings to save, and saveUserConfig would end the program
        if (currentUser.access != 0)
            saveUserConfig();
        DbRequest task=new DbRequest();

        // Queued first, so it goes onto the session queue before the two marker tasks below.
        task.type= 41;
        sendTask(task, controlPanel);
        task= new DbRequest();
        // Two type-100 tasks whose done callbacks carry 102 and then 103. handleFlag maps 102 to
        // destroy and 103 to showLogin, so logout first tears down the views and then reopens
        // login.
        task.type=100;
        task.setDoneCallback(this,102);
        sendTask(task, controlPanel);
        task= new DbRequest();
        task.type=100;
        task.setDoneCallback(this,103);
        sendTask(task, controlPanel);
    }
    /**
       * wysyla polecenie do zapisania config. tabeli i zamkniecia gniazda  oraz usuniecia z tablicy taskow
       */
    public final void exit() {

        System.out.println("exit");
        // When the user's access is 0, saveUserConfig itself calls exitApplication, so
        // deleteTempFiles is not reached on that path.
        saveUserConfig();
        deleteTempFiles();
        exitApplication();

    }

    private final static void deleteTempFiles(){
        // Only the files directly inside "temp" under the working directory are deleted. listFiles
        // returns null when that directory is missing, and File.delete fails on a non-empty
        // subdirectory.
        File temp =new File("temp");
        File []files= temp.listFiles();
        if(files==null)return;
        for(int i=0;i<files.length;i++){
             files[i].delete();
        }
    }
	/**
	 * wysyla polecenie do zapisania config. tabeli w bazie
	 */
    public final void saveUserConfig() {

        // Access 0 means no settings to store, and this branch ends the program instead. Otherwise
        // a type-2 task carries an UPDATE of the employee's konfig column.
        if (currentUser.access != 0) {
            DbRequest task = new DbRequest();
            task.type = 2;
            // Single quotes are doubled to keep the values inside SQL string literals; for
            // example, O'Neil becomes O''Neil.
            String temp = String.format("UPDATE Pracownik SET konfig='%s' WHERE imie='%s'",
                    String.valueOf(currentUser.getDetails()).replace("'", "''"),
                    String.valueOf(currentUser.name).replace("'", "''"));
            task.args = new Object[]{temp};
            sendTask(task, controlPanel);
        }
        else {
            exitApplication();
        }

    }

    

    /**
     * Interrupts the session thread when there is one. A null connection throws a
     * NullPointerException, which is swallowed, and the process then exits with status 0 either
     * way.
     */
    public final void exitApplication() {
        try {
            if (!connection.isInterrupted()) {
                connection.interrupt();
                connection = null;
                currentUser = null;
            }
        }
        catch (NullPointerException e) {}
        System.exit(0);
    }

    /**ustawia nowego aktualnego operatora
      * @param data  dane operatora*/
    public final void loadUser(String data[]) {

        // Reached through handleStrings code 1, which is the callback code init gives the employee
        // query. The new operator is also pushed to the control panel.
        currentUser = new Employee(data);
        controlPanel.setUser(currentUser);

    }
    /**
     * do okna logowania
     * */
    public final boolean login(String u, String p) {
        // The user is always reset, even when the method returns false. It returns true only when
        // both name and password are non-empty, and that name and password are what init later
        // uses to query Pracownik.
        currentUser = new Employee();

        if ((u.length() > 0) && (p.length() > 0)) {
            currentUser.name = u;
            currentUser.setPassword(p);
            return true;
        }
        return false;
    }


    /**
     *do okna logowania
     * */
    public final void reloadUi() {
        // Reached through handleFlag code 100, the done callback of init's employee query. It
        // closes the login window and shows the loaded user, or clears the user display when
        // currentUser is null.
        loginFrame.dispose();
        controlPanel.resetView();
        if (currentUser != null) {
            showWaitingStatus(currentUser);

        } else {
            controlPanel.showUser(null);
        }
        eventManager.reload();
    }
    /**
     * @param data dane licznika
     */
     private void handleCounterEvent(String data[]) {
        // Expects four numeric fields in data[1..4]; a non-numeric field throws
        // NumberFormatException out of handleStrings.
        int userId = Integer.parseInt(data[1]);
        int color = Integer.parseInt(data[2]);
        int text = Integer.parseInt(data[3]);
        int status = Integer.parseInt(data[4]);

        // Example: userId 2, color 3, text 1 and status 150 give ((2*3)-1)*150 = 750. That status
        // falls in 100..200, so counter becomes 751 and the waiting status is shown.
        counter = ((userId * color) - text) * status;

        // The status ranges choose the view: 100–200 waiting, 201–300 serving, 301–400 done, above
        // 400 paused. All of these set kind to 0.
        if (status >= 100 && status <= 200) {
            counter++;
            currentUser.kind = 0;
            showWaitingStatus(currentUser);
            return;
        }

        if (status > 200 && status <= 300) {
           counter+=3;
             currentUser.kind = 0;

             showServingStatus(currentUser);
            return;
        }
        if (status > 300 && status <= 400) {
           counter+=5;
           // user refers to the same object as currentUser, so the kind change below is visible
           // through both.
           Employee user=currentUser;
             currentUser.kind = 0;

             showDoneStatus(user);
            return;
        }
        if (status > 400) {
            counter+=10;
             currentUser.kind = 0;
           showPausedStatus(currentUser);
            return;
        }
        // Status below 100 is the only case that sets kind to 1, and it shows the idle status.
        counter--;

         currentUser.kind = 1;
             showIdleStatus(currentUser);

    }
     /**
      * @param data
      */
    private void handleClose(String data []) {
        // Only the exact text "CLOSE" in data[1] queues a type-22 "CLOSE" task; any other value is
        // ignored.
        if (data[1].equals("CLOSE")){
          DbRequest task=new DbRequest();

          task.type= 22;
          task.args=new Object[]{"CLOSE"};
          sendTask(task, controlPanel);
        }
    }
    /**
     * Pokazuje stan operatora na panelach
     * @param user operator
     */

    public final void showWaitingStatus(Employee user) {
        // Only users with status 0 to 3 are shown, on the control panel, the event manager and the
        // central panel; any other status is ignored. The other four show methods have the same
        // body.
        switch (user.status) {
             case 0:
             case 1:
             case 2:
             case 3:
                controlPanel.showUser(user);
                eventManager.showUser(user);
                mainView.showUser(user);

        }
    }
    /**
     * Pokazuje stan operatora na panelach
      * @param user operator
     */
    public final void showServingStatus(Employee user) {
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
               controlPanel.showUser(user);
               eventManager.showUser(user);
               mainView.showUser(user);

       }

    }
   /**
    * Pokazuje stan operatora na panelach
     * @param user operator
    */
    public final void showDoneStatus(Employee user) {
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
               controlPanel.showUser(user);
               eventManager.showUser(user);
               mainView.showUser(user);

       }

    }
    /** Pokazuje stan operatora na panelach
     * @param user operator
     *
     */
    public final void showPausedStatus(Employee user) {
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
               controlPanel.showUser(user);
               eventManager.showUser(user);
               mainView.showUser(user);


       }

    }
    /**
     * Pokazuje stan operatora na panelach
     * @param user operator
     */
    public final void showIdleStatus(Employee user) {
        switch (user.status) {
            case 0:
            case 1:
            case 2:
            case 3:
               controlPanel.showUser(user);
               eventManager.showUser(user);
               mainView.showUser(user);
       }
    }
    /**
     * przekazuje dane zaczerpniwte z wybranego serwera do połaczenia
     * ustawia nazwe na pierwszym panel
      * @param server klasa przechowujaca dane szczegółowe servera
      */

    public final void connect(ServerEntry server) {
        // SessionThread is built from the address and port. A non-null inner connection field
        // means the link was opened; otherwise connection is reset to null and the login dialog is
        // made usable again.
        serverConfig = server;
        connection = new SessionThread(server.address, server.port);
        if (connection.connection != null) {

            // The back reference is set before init and start, so replies routed to this document
            // have a target from the first task on.
            connection.document = this;
            // init runs before start, so the first tasks are already queued when the thread begins
            // processing.
            init();
            connection.start();
            controlPanel.showServer(server);
            return;
        }
        connection = null;
        loginFrame.setInputEnabled(true);

    }

    /**
     * Przesyła zapytania o podstawowe dane do serwera na stworzonym połyczeniu ha wznowienie ustawien uzytkownika
     *
     */
    private void init() {
     
    	// Queues eight start-up tasks with no receiver. Callback codes given with this as target
    	// match handleStrings cases: 1 user data, 2 station rows, 3 events, 4 startup options.
    	// Done codes match handleFlag: 100 reloads the UI and 101 refreshes the counts.
    	DbRequest task;
    	String temp;
    	
    	task=new DbRequest();
        task.type=1;
        task.setCallback(controlPanel,1);
        temp = "SELECT value, kind FROM config WHERE name='card';";
        task.args=new Object[]{temp};
        sendTask(task,null);

        
        task=new DbRequest();
        task.type= 22;
        // Control-panel request with callback code 2; the argument order "CARD", "-1", "ALLCOM",
        // "STATE" is passed through as given.
        task.args=new Object[]{"CARD","-1","ALLCOM","STATE"};
        task.setCallback(controlPanel,2);
        sendTask(task,null);

    	
    	task= new DbRequest();       //wysyłamy zaqpytanie o usera
        task.type=1;
        task.setCallback(this,1);
        task.setDoneCallback(this,100);
        // The entered name and password are quote-doubled into the employee query. Its rows go to
        // loadUser, and its completion triggers reloadUi.
        temp=String.format("SELECT * from Pracownik WHERE imie='%s' AND password='%s';",
                String.valueOf(currentUser.name).replace("'", "''"),
                String.valueOf(currentUser.getPassword()).replace("'", "''"));
        task.args=new Object[]{temp};
        sendTask(task,null);

        task=new DbRequest();
        task.type=1;
        task.setCallback(this,2);
        temp=Station.selectQuery(OrderByBuilder.orderBy(new Station(),2,1),"");
        task.args=new Object[]{temp};
        sendTask(task,null);

        task= new DbRequest();     //rejestrujemy zeby serwer przesyłał nam dane o zdarzeniach
        // Type-13 subscription for "EVENT". Each event then reaches createEvent through code 3,
        // and completion refreshes the counters through code 101.
        task.type=13;
        task.setCallback(this,3);
        task.setDoneCallback(this,101);
        task.args= new Object[]{"EVENT"};
        sendTask(task,null);

        task= new DbRequest();      //pobieramy liste stref
        task.type=1;
        task.setCallback(eventManager,TableSettings.ZONE_ROW);
        task.args=new Object[]{"SELECT * FROM tableZone ORDER BY ident, SS;"};
        sendTask(task,null);

        task=new DbRequest();
        task.type=55;
        task.setCallback(this,4);
        sendTask(task,null);


        task= new DbRequest();     //pobieramy tabele testów
        task.type=1;
        task.setCallback(eventManager,TableSettings.TEST_ROW);
        // The last task's done callback goes to the session thread itself with code 100, not to
        // this document.
        task.setDoneCallback(connection, 100);

        task.args=new Object[]{"SELECT * FROM tableTest WHERE active='true' ORDER BY ident, type;"};
        sendTask(task,null);


    }

    /**
     * qysylanie polcenia lub danych do serwera
      * @param t obiek klas DbRequest przekazjacy dane o zadaniu zleconym przez uzytkownika
      * @param c obiek info renderer , ktory przyjmuje wiadomosc o bledzie lub otrzymanych danych
      */
    public final void sendTask(DbRequest t, Container c) {
        // Requires a connection: with connection null this throws NullPointerException. Tasks are
        // silently dropped once the thread has been interrupted. The receiver is overwritten on
        // every call.
        if (!connection.isInterrupted()) {
            t.receiver = c;
            connection.addTask(t);
        }
    }
    /**
     * usuwa wszystkie zadania
     */
    public final void clearTasks() {
        if (!connection.isInterrupted()) {
            System.out.println("removeAllTask");
            connection.clearTasks();
        }
    }



   
    
    /**
     * Any failure while parsing leaves startupOptions null, so readers of that field must handle
     * null.
     */
    public final void createOptions(String[] data){
       try{
            startupOptions = new StartupOptions(data);
        }
        catch (Exception e) {
            startupOptions = null;
        } ;
        
    }
    
    
    /**
     * przekazuje dane odebrane od serwera i przekazuje do obiekt  NoteWindow, ktory
     * informuje uzytkownika o prawach dostepu do wiaomosci
      * @param data data
     */
    public final void handleMessage(String data[]){
        Note message = new Note(data);
        // The message's recipientId is read as flags. Flag 1 shows it to everyone, 16 only to the
        // user it names, and 4, 2 and 8 only to users with status 1, 0 and 2 respectively.
        BitFlags access = new BitFlags(message.recipientId);
        if (access.is(1) ||(access.is(16)&&message.addressee.equals(currentUser.name))||(access.is(4)&&currentUser.status==1)||(access.is(2)&&currentUser.status==0)||(access.is(8)&&currentUser.status==2)){
            try
            {
                // A failure to play the notification sound is ignored, so the note is still added.
                PlayingAudio audio=new PlayingAudio("Sounds/message.wav", true);
                audio.loop(1);
            }
            catch (Exception ex) {
            }
            // The note window is created lazily on the first accepted message and kept afterwards;
            // destroy sets it back to null.
            if (messageDialog == null) {
                messageDialog = new NoteWindow(this);
            }
            messageDialog.noteWindow.addNote(message);
        }


    }

    /**
     *obsluga zdarzeni - sprawdzenie uprawnien i rozpatrzenie w zaleznosci od jego typu
     * @param data
     */
    public final void createEvent(String data[]){
        System.out.println("start create Event");
        EventRecord event=new EventRecord(data);

        // An event enters the event tables only when serveEvent accepts it, that is, when its
        // areaId is 0 or matches a station in identList.
        if(serveEvent(event,null)){
            eventManager.addEvent(event); //wrzuca alarm czy awaria
        }
        if (isMonitorMode()&&event.kind==1){
             synchronized (listeners){
                // The listeners are copied to an array while the lock is held, so add and remove
                // calls cannot change the list halfway through a pass. The local array shadows the
                // field.
                PlansWindow [] listeners= (PlansWindow[])this.listeners.toArray(new PlansWindow[0]);
                for(int i=0;i<listeners.length;i++){
                    listeners[i].onEvent(event);
                }
             }

        }
      System.out.println(event.toString());
      if (eventWindow != null)
         eventWindow.refreshTabs(event);
      refreshCounts();
     // Opens the serve dialog on its own only when all of these hold: level 1, revision 1, a user
     // who can write, the event's name equal to the user's name, and autoServe on.
     if(event.getLevel()==1&& event.revision==1&& currentUser.canWrite()&&event.name.equals(currentUser.name)&&autoServe){
           openServeDialog(event);
        }
     else {
          System.out.println("nie spelniono warunkow");

     }
     System.out.println("stop create Event");
   }
    /**
     * tworzy dialog do obsluga zdarzen
      * @param m zdarzenie
     * @return dialog lub null gdy dialog jest juz otwarty
     */
    public final synchronized EventDialog openServeDialog(EventRecord m){
        // synchronized, so the check and set of serveDialogOpen cannot interleave with
        // onTimerFired. Setting revision to 0 keeps createEvent's revision==1 test from reopening
        // the same event. It returns null when a dialog is already open.
        EventDialog dialog=null;
        if(!(serveDialogOpen)){
                autoServe=true;
                serveDialogOpen=true;
                System.out.println("openServeDialog true");
                dialog= new EventDialog(controlPanel,m,this);
                m.revision=0;
        }
        else {
            System.out.println("openServeDialog false");
        }
        return dialog;
   }
    
    public final void refreshCounts(){
        // Each count sets a five-value filter on the alarm list and takes the number of matches.
        // Only the second value changes, with kind 1, 4 and then 40, so the three control-panel
        // counters follow the same kinds as the three timers.
        counter++;
        NoteList list=eventManager.alarms;
        
        
        
        list.filterValues=new Object[] {-1,1,currentUser.name,-1, 1};
        Vector v=list.findAllMatches();
        int c=v.size();
        controlPanel.setAlarmCount(c);
        
        list.filterValues=new Object[] {-1,4,currentUser.name,-1, 1};
        v=list.findAllMatches();
        c=v.size();
        controlPanel.setFailureCount(c);
        
        list.filterValues=new Object[] {-1,40,currentUser.name,-1, 1};
        v=list.findAllMatches();
        c=v.size();
        controlPanel.setZoneCount(c);

    }


/*
 * pobiera kolejne zdarzenie z zadanego typu
 */
    public final EventRecord findNextEvent(int kind,int start) throws CodeException {

        int numSkipped=0;
       
        // Same filter shape as refreshCounts, so it finds the events of this kind for the current
        // user, in list order.
        Vector v=eventManager.alarms.findAllWith(-1,kind,currentUser.name,-1,1);
        int s=v.size();
        // With start -1, or a start index that is not in the list, numSkipped stays 0 and the
        // first match is returned.
        if(start!=-1){
            for(int i=0;i<s;i++){
                EventRecord e=(EventRecord)v.get(i);
                if(e.index==start){
                    numSkipped=i+1;
                    break;
                }
            }
        }
        EventRecord event=null;
        try{
            // Example: for indices [7, 9, 12], start 9 gives position 2 and event 12. Start 12
            // gives position 3, where Vector.get throws ArrayIndexOutOfBoundsException, which
            // becomes CodeException; an empty list does the same.
            event=(EventRecord)v.get(numSkipped);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            throw new CodeException("brak nastepnego z tego typu");
        }
        if(event==null)
           throw new CodeException("");
        System.out.println("Najstarsza z najwiekszym priorytetem to : "+event.index);

        return event;
    }
    /** wysyla polecenie z informacja do serwera o podjetej obsludze zdarzenia
     *
     *
     * */
    public final boolean serveEvent(EventRecord e,Container c){
        // The result stays true unless the event's non-zero areaId has no station in identList.
        boolean served=true;

        try {

                if (e.areaId != 0) {
                    findIdent(e.areaId);
                }

        }
        catch (CodeException ex) {
            String temp="messServe_1";
            String tytul=new String();
            DbRequest task=new DbRequest();
            // Kind 1 sends a type-190 task with "16" and the event index. Kinds 4 and 10 to 13
            // send "1" and the index. For any other kind, the blank DbRequest made above is sent
            // unchanged.
            if(e.kind==1){
              String [] temps={Integer.toString(16),Integer.toString(e.index)};
              task=new DbRequest();
              task.type=190;
              task.args=temps;
              tytul ="headServe_1";

            }
            else if(e.kind==4){
                Object [] temps={Integer.toString(1),Integer.toString(e.index)};
                task=new DbRequest();
                task.type=190;
                task.args=temps;
                tytul ="headServe_2";
            }
            else if(e.kind>=10&&e.kind<=13){
                Object [] temps={Integer.toString(1),Integer.toString(e.index)};
                task=new DbRequest();
                task.type=190;
                task.args=temps;
                tytul ="headServe_2";
            }
            served=false;
            // createEvent passes null here, so events arriving from the server never show this
            // dialog; it appears only for callers that pass a container.
            if(c!=null)
            Dialogs.showMessage(c,tytul,temp,3);
            sendTask(task,c);
        }
        return served;
    }

    /**
     *
     ** @param time typ zdarzenia
     */
    public final synchronized void onTimerFired(int time,boolean flag){
        // The schema order is set before the busy check, so it changes even when no dialog is
        // opened.
        EventDialog.setSchemaOrder(time, flag);
        
        try {
            System.out.println("fireTimerCounter "+time);
            // waits for the open serve dialog to close; wait lets the document's other
            // synchronized calls, such as opening the next dialog, go on meanwhile
            while(serveDialogOpen){
                // A true flag means give up rather than wait. The exception is caught below, so
                // the method returns without opening anything.
                if(flag)throw new NullPointerException("Already dialogServe");
                System.out.println("Timer "+time+" is locked");
                wait(500);
            }

            // Opens the first matching event of this kind. When none exists, findNextEvent throws
            // CodeException and the method ends quietly.
            openServeDialog(findNextEvent(time,-1));

        }
        catch (CodeException ex) {
            String s=ex.getMessage();
        }
        catch (NullPointerException ex) {
        }
        catch (InterruptedException ex) {
        }

    }

    /**
     *szuka wezet w liscie gdzie Station.id==ident
      * @param ident ident
     * @throws NoEventException
     * @return
     */
    public final Station findIdent(int ident) throws CodeException{
        // The filter is stored on the shared identList and stays set afterwards; each search
        // method here sets its own filter before searching. CodeException signals that no station
        // was found.
        identList.filterValues=new Object [] {1,ident};
        Station typ=(Station)identList.findFirstMatch();
        if(typ==null)
            throw new CodeException("Invalid ident");

        return typ;
    }

      /**
       * ustawia warosci paska postepu na wprowadozny stan licznika
        * @param i stan licznika
       */
     public final int advanceCounter(int i) {
        int result=0;
        // Example: i = 3 refreshes the header and returns 1, while i = 2 returns 0. The counter
        // value is shown in both cases.
        if(i>2){
            refreshHeader(true);
            result=1;
        }
        controlPanel.setCounterValue(i);
        return result;

    }

    /**dada o jeden klejny stopien bezczynnosci druk ikony tray
     *
     */
    public final void incrementValue() {
        int val=controlPanel.progressBar.getValue();

        // Moves the control panel's progress bar one step up from its current value.
        controlPanel.progressBar.setValue(val+1);


    }

    public final void updateTimer(int time) {
        controlPanel.setTimer(time);
    }

    public final void refreshHeader(boolean b) {
        controlPanel.refreshHeader();

    }
     /**
     * @param data odebrane dane
     */
     public final void applyServerUpdate(String data[]){
        // A single TableRecord parsed from the data is given to every view that exists.
        TableRecord i=new TableRecord(data);
        if(eventManager!=null)
        eventManager.applyUpdate(i);
        if(mainView!=null)
        mainView.applyUpdate(i);
    }

     public final void addIdent(String data[]){
    	Station typ=new Station(data);
        // The station is added to identList first, so searches made by the open subscriber frame
        // and the central-panel refresh already see it.
        identList.add(typ);
        SubscriberFrame frame=findDialogFor(typ);
        if(frame!=null){
            frame.addIdent(typ);
        }
        if(mainView!=null)
        mainView.refresh();
    }

    public final void updateIdent(String data[]){
        System.err.println("updateIdent");
        // Fields: data[1] old station id, data[2] new id, data[3] kind, data[4] confirm flag. An
        // old id with no match leaves typ null, and since no exception is caught here, it ends in
        // a NullPointerException.
        int prev_ID=Integer.parseInt(data[1]);
        int ID=Integer.parseInt(data[2]);
        int kind=Integer.parseInt(data[3]);
        int confirm=Integer.parseInt(data[4]);
        identList.filterValues=new Object[] {1,prev_ID};
        Station typ=(Station)identList.findFirstMatch();
        // The event manager and the subscriber frame are told about the change before the
        // station's fields are overwritten below, so they still see the old values on typ.
        eventManager.updateIdent(typ,ID,kind);
        SubscriberFrame frame=findDialogFor(typ);
        if(frame!=null){
            frame.changeIdent(typ, ID, kind, confirm);
        }
        typ.stationId=ID;
        typ.kind=kind;
        typ.confirmed=confirm;
        if(frame!=null)
         frame.refreshIdentTable();

        if(mainView!=null)
        mainView.refresh();


        // The abonent's cell, if shown, is redrawn with no event.
        TableCellPanel c=eventManager.findCell(typ.abonentId);
        if(c!=null){
           c.refresh((EventRecord) null);

        }
        eventManager.refreshIdent(typ);
    }

    public final void deleteIdent(String data[]){
            System.err.println("deleteIdent");
       try{ int ID=Integer.parseInt(data[1]);
            identList.filterValues=new Object[] {1,ID};
            Station typ=(Station)identList.findFirstMatch();
            eventManager.removeIdent(typ);
            // The frame is looked up before the station is removed from identList. A
            // NullPointerException from an unknown id or a missing mainView is swallowed, and the
            // remaining steps are skipped.
            SubscriberFrame frame=findDialogFor(typ);
            identList.remove(typ);
            if(frame!=null){
              frame.removeIdent(typ);
            }
            mainView.refresh();
            TableCellPanel c=eventManager.findCell(typ.abonentId);
        if(c!=null){
           c.refresh((EventRecord) null);
        }
        eventManager.refreshIdent(typ);


        }

       catch (NullPointerException e) {
        }


    
    }

    private SubscriberFrame findDialogFor(Station typ){
      // Returns the first frame whose code equals the station's abonentId, or null when none
      // matches.
      SubscriberFrame result=null;
      for(int i=0;i<dialogList.size();i++){
           SubscriberFrame frame;
           if(((frame=(SubscriberFrame)dialogList.get(i)).getCode()==typ.abonentId)){
              result=frame;
              break;
           }
      }
      return result;
          
    }

     public final Vector getIdentNumbers(int abonentId){
         // Collects the stationId of every station found for this abonent and skips those of kind
         // 2.
         identList.filterValues=new Object [] {2,abonentId};
         Vector v=identList.findAllMatches();
         int z=v.size();
         Vector v2=new Vector();
         for(int k=0;k<z;k++){
             Station typ= (Station)v.get(k);
             if(typ.kind!=2)
                v2.add(typ.stationId);
         }
         return v2;
     }
     /**
      * otwiera okno historii i dodaje zakladke dla podanego zrodla danych
      * @param provider zrodlo danych
      */
    public final void openAbonentFrame(EventFilter provider){
        // The history window is created lazily, shown if hidden and restored from the minimized
        // state before the new tab is added.
        if(eventWindow==null)
         eventWindow= new HistoryFrame(this);
        if(!eventWindow.isShowing())
           eventWindow.setVisible(true);
        eventWindow.setState(JFrame.NORMAL);
        eventWindow.addTabFromRecord(provider);

        
    }

    //-----
    /**
     * przekazuje dane odebrane i rozpatruje je pod wzgledem komentarzy wiezów oraz statusów uzytkownika
     * @param commandID nagłowek polecenia
     * @param data       zawartosc samego so
     * @return  true jesli polecenie zostalo gdzies zrealizowane
     */
    public final boolean handleStrings(int commandID,String [] data){
        // Codes 1 to 10 are handled and return true; any other code returns false. Codes 1 to 4
        // match the callback codes that init registers.
        switch (commandID) {

            case 1: //dane zalogowanego operatora
               loadUser(data);
               return true;
            case 2: //nowy ident dla abonenta
            	addIdent(data);
            	return true;
            case 3:  //STWORZENIE ZDARZENIA LUB DODANIE KOMENTARZA
            	createEvent(data);
                return true;
            case 4: //opcje startowe
            	createOptions(data);
                return true;
            case 5: // aktualizacja tabel po stronie serwera
            	applyServerUpdate(data);
                return true;
            case 6: //usuniecie ident dla abonenta
        		deleteIdent(data);
                return true;
            case 7:  //aktualizacja wezla
                updateIdent(data);
            	return true;
            case 8:
            	handleMessage(data);
                return true;
            case 9:
                handleCounterEvent(data);
                return true;
            case 10:
                handleClose(data);
                return true;
        }

        return false;




    }
     /**
      *
      * @param commandID naglowek polecenia
      * @param data  data
      * @return true jesli polecenie zostalo gdzies zrealizowane
      */
    public final boolean handleBytes(int commandID,byte [] data,Object value){
        // Byte payloads are not handled by this document and always return false.
        return false;
    }
      /**
       *
       * @param commandID naglowek polecenia
       * @param data  data
       * @return true jesli polecenie zostalo gdzies zrealizowane
       */
 public final boolean handleVector(int commandID,Vector data){
        return false;
    }


    /**
     *
     * @param commandID naglowek polecenia
     * @param ok nieuzywany
     * @return  true jesli polecenie zostalo gdzies zrealizowane
     */
  public final boolean handleFlag(int commandID,boolean ok){
        // 100 is the done code of init's employee query, 101 that of the event subscription, and
        // 102 and 103 those of the logout markers; other codes return false.
        switch (commandID) {
            case 100:
              reloadUi();
              return true;
            case 101:
               refreshCounts();
               return true;
            case 102:
                destroy();
                return true;
            case 103:
                showLogin();
                return true;
            case 104:
                exitApplication();
                return true;
        }
        return false;


    }
 /**
  *
  * @param commandID naglowek polecenia
  * @param data  dane
  * @return true jesli polecenie zostalo gdzies zrealizowane
  */
public final boolean handleObjects(int commandID,Object[] data){
        return false;
    }

public static BaseDialog getMainFrame() {
        return mainFrame;
    }

	public static void setMainFrame(BaseDialog mainFrame) {
		Dokument.mainFrame = mainFrame;
	}

	
	

	public static void setFrameVisible(boolean visible) {
        // Toggles the frame only when its visibility differs from the requested value, so repeated
        // calls with the same value do nothing.
        if((getMainFrame()!=null)&&(getMainFrame().isVisible()!=visible)){
            System.out.println("!!!!!!!!!!!!!!!!setVisible "+visible);
             getMainFrame().toggleVisible();
        }
    }

    public  final void addListener(PlansWindow listener){
        // Registered windows receive events only while monitor mode is on; see createEvent.
        synchronized (listeners){
            listeners.add(listener);
        }
    }

    
    public  final void removeListener(PlansWindow o){
        synchronized (listeners){
            listeners.remove(o);
        }
        
    }



}
