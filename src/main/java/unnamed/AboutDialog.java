/*
 * Shows an undecorated about window with a product image, the license number, owner and expiry
 * date, vendor contact details and a close button. The constructor runs a fixed order:
 * initComponents creates and lays out every component, applyButtonText replaces the close button's
 * text with its translation, the window is sized and placed, fillLicenseInfo overwrites the info
 * label's placeholder text, and only then is the window made visible. Clicking the vendor label
 * passes the vendor address to a Windows shell command, and the close button disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AboutDialog extends BaseDialog {

   public AboutDialog(BaseFrame owner, LicenseInfo license) {
      super("About...", owner, true);
      this.initComponents();
      this.applyButtonText();
      // Set after initComponents, whose closing pack call sizes the window to its preferred size;
      // this fixed 510 by 300 size replaces that.
      this.setSize(510, 300);
      Point location = this.getCenteredPosition();
      this.setLocation(location);
      // License text is filled in before setVisible, so the window does not appear with the
      // placeholder lines from initComponents.
      this.fillLicenseInfo(license);
      this.setVisible(true);
   }

   private void fillLicenseInfo(LicenseInfo licenseInfo) {
      String expiryDate;
      // A validDays of exactly 256 is shown as the translated no-expiry text; any other value is
      // taken as a day count added to the registration time.
      if (licenseInfo.validDays == 256) {
         expiryDate = Translations.getText("dialog_license", "never");
      } else {
         CalendarTime calendarTime = new CalendarTime(licenseInfo.registeredAt);
         // The cast to long comes before the multiplication so the product cannot overflow int: 30
         // days gives 30 × 86,400,000 = 2,592,000,000 ms, already above Integer.MAX_VALUE, and any
         // count from 25 days up would wrap.
         long temp = (long) licenseInfo.validDays * 24 * 60 * 60 * 1000L;
         temp += calendarTime.getTimeInMillis();
         expiryDate = new CalendarTime(temp).toString("yyyy-MM-dd");
      }

      // Builds three bold-labelled lines (license number, owner and expiry date), each ended by a
      // br tag, inside one HTML string that JLabel renders as formatted text.
      String htmlContent =
            String.format("<html><b>%s: </b> %s <br><b>%s: </b> %s <br><b>%s: </b> %s <br></html>",
                          Translations.getText("dialog_license", "number"), licenseInfo.id,
                          Translations.getText("dialog_license", "owner"), licenseInfo.name,
                          Translations.getText("dialog_license", "expire"), expiryDate);
      this.infoLabel.setText(htmlContent);
   }

 
   private void initComponents() {
      this.topPanel = new JPanel();
      this.imagePanel = new JPanel();
      this.iconLabel = new JLabel();
      this.centerPanel = new JPanel();
      this.infoLabel = new JLabel();
      this.vendorLabel = new JLabel();
      this.buttonPanel = new JPanel();
      this.closeButton = new JButton();

      // The content pane stacks its children horizontally; topPanel is the only child, and it is
      // added at the end of this method.
      this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.X_AXIS));

      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.setResizable(false);
      // Must run before the pack call at the end of this method: a Dialog that is already
      // displayable throws IllegalComponentStateException from setUndecorated.
      this.setUndecorated(true);
      this.addKeyListener(new KeyAdapter() {
         public final void keyReleased(KeyEvent evt) {
         }
      });
      this.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent evt) {
         }
      });

      this.topPanel.setLayout(new BorderLayout());

      this.imagePanel.setLayout(new BorderLayout());
      this.imagePanel.setBackground(Color.black);

      this.iconLabel.setBackground(Color.black);
      this.iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/Icony/about.png")));
      this.iconLabel.setVerticalAlignment(SwingConstants.TOP);
      this.imagePanel.add(this.iconLabel, "Center");

      this.topPanel.add(this.imagePanel, "North");

      this.centerPanel.setLayout(new BorderLayout());

      this.infoLabel.setBackground(Color.black);
      this.infoLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
      this.infoLabel.setForeground(Color.lightGray);
      // Placeholder that is shown only until fillLicenseInfo replaces it; the constructor calls
      // fillLicenseInfo right after sizing the window.
      this.infoLabel.setText("<html>\n<b>Numer licencji: </b> <br>\n<b>Właściciel: </b> <br>\n<b>Termin ważności: </b> <br>\n<b>Data rejestracji: </b> <br>\n</html>");
      this.infoLabel.setVerticalAlignment(SwingConstants.TOP);
      this.infoLabel.setBorder(BorderFactory.createCompoundBorder(null, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      // Opaque is needed for the black background to be painted, because a JLabel is transparent
      // by default.
      this.infoLabel.setOpaque(true);
      this.centerPanel.add(this.infoLabel, "Center");

      this.vendorLabel.setBackground(Color.black);
      this.vendorLabel.setFont(new Font("Tahoma", Font.PLAIN, 10));
      this.vendorLabel.setForeground(Color.lightGray);
      this.vendorLabel.setHorizontalAlignment(SwingConstants.LEFT);
      this.vendorLabel.setText("<html>\n<table>\n  <tr>\n\t<tr>\tExample Vendor sp.z o.o.<BR>\n\t\tul. Przykładowa 1<BR>\n\t\t00-000 Miasto<BR>\n\t\ttel. (00) 000-00-00<BR>\n\t\tfax (00) 000-00-01<BR>\n\t<A color='yellow' name=\"vendor\" id=\"vendor\" href=\"url:http://www.vendor.example\">\n\t\thttp://www.vendor.example</A> <BR>\n\t<BR>\n\n</tr>\n  </tr>\n</table>\n</html>");
      this.vendorLabel.setVerticalAlignment(SwingConstants.TOP);
      this.vendorLabel.setOpaque(true);
      // A click anywhere on the vendor label opens the vendor page, not only a click on the link
      // text.
      this.vendorLabel.addMouseListener(new MouseAdapter() {
         public final void mouseClicked(MouseEvent evt) {
            AboutDialog.onVendorClick(AboutDialog.this, evt);
         }
      });
      this.centerPanel.add(this.vendorLabel, "East");

      this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      this.buttonPanel.setBackground(Color.black);
      this.closeButton.setText("Zamknij");
      this.closeButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            AboutDialog.onCloseClick(AboutDialog.this, evt);
         }
      });
      this.buttonPanel.add(this.closeButton);

      this.centerPanel.add(this.buttonPanel, "South");

      this.topPanel.add(this.centerPanel, "Center");

      this.getContentPane().add(this.topPanel);

      this.pack();
   }

   /**
    * Builds a rundll32 url.dll,FileProtocolHandler command line, which on Windows opens the
    * address with the default handler, and starts it through Runtime.exec without waiting for the
    * process. On systems without rundll32, exec throws and the catch below absorbs the exception.
    */
   private static void openVendorWebsite() {
      String protocol = "http://www.vendor.example";
      String launchUrlCommand = "rundll32 url.dll,FileProtocolHandler " + protocol;

      try {
         Runtime.getRuntime().exec(launchUrlCommand);
      } catch (Exception e) {
         // opening the browser is best effort
      }
   }

   
 
   private void closeDialog() {
      this.dispose();
   }

   private void applyButtonText() {
       String buttonText = Translations.getText("button", "zamknij");
       closeButton.setText(buttonText);
   }

   /**
    * Static bridge for the vendor label's mouse listener; the dialog and event arguments are not
    * used.
    */
   public static void onVendorClick(AboutDialog dialog, MouseEvent event) {
      openVendorWebsite();
   }

   private JButton closeButton;
   private JLabel iconLabel;
   private JLabel vendorLabel;
   private JLabel infoLabel;
   private JPanel topPanel;
   private JPanel imagePanel;
   private JPanel centerPanel;
   private JPanel buttonPanel;

  
  
   public static void onCloseClick(AboutDialog dialog, ActionEvent event) {
      dialog.closeDialog();
   }
}
