/*
 * Shows one card either as a compact status button (mode 1) or as an editable settings row (mode
 * 2), chosen by the third constructor argument. The public fields hold the card's data. refresh()
 * pushes them into the widgets, and applyForm() reads the mode 2 row back into them. clear() and
 * copyFrom() change the fields and then call refresh(), so the display follows every bulk update.
 * Every widget listener goes through a static forward method to an instance handler, and most
 * handlers only mark the shared settings store dirty. In mode 1, buildIcon() turns the state bit
 * flags into an icon and a status text for the tooltip, and a left click sends a state request
 * through the document.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Panel for one card; which widgets it shows depends on mode, while the public fields below are
 * the data that refresh() displays and applyForm() fills.
 */
public final class CardInfo extends JPanel {
    public int ident;
    /**
     * Card kind code; -1 means no card, 0 to 9 have labels in kindName(), and the mode 2 type
     * combo can only write back 0, 7 or 9.
     */
    public int kind;
    /**
     * Port text matched against the entries of the ident combo; the constructor sets the
     * placeholder "---", which refresh() never adds as an entry.
     */
    public String port;
    public boolean flag;
    /**
     * Limited to 1 to 9 by its verifier and one-digit mask; clear() resets it to 1, the lowest
     * allowed value.
     */
    public int param5;
    public String version;
    /**
     * Limited to 0 to 255 by its verifier, as is param2; param3 allows 0 to 65535 and param4
     * allows 0 to 2550.
     */
    public int param1;
    public int param2;
    public int param3;
    public int param4;

    /**
     * Bit flags read by buildIcon() to pick the icon, and compared as a whole value by
     * sendStateRequest() to pick a command.
     */
    public int state;
    /**
     * Status text set by buildIcon() and shown in the mode 1 tooltip; it keeps its old value when
     * the kind is -1 or no flag branch matches.
     */
    private String stateText = "";

    /**
     * 1 for the status button, 2 for the settings row; any other value makes refresh, setEnabled
     * and applyForm do nothing.
     */
    private int mode;
    private Dokument document;

    /**
     * Model for the ident combo in mode 2, filled by addItems(); entries are unique by text.
     */
    private DefaultComboBoxModel kindModel = new DefaultComboBoxModel();

    /**
     * The third argument sets the display mode, not the card kind. initComponents() must run first
     * because every later call uses the widgets. clear() then calls refresh() while mode is set
     * but before the ident combo gets kindModel, so this first refresh works on the combo's
     * initial empty model.
     */
    public CardInfo(int id, Dokument dokument, int kind) {
        this.document = dokument;
        this.mode = kind;
        this.ident = id;
        this.port = "---";
        initComponents();
        fillTypeBox();
        setInputVerifiers();
        setupFocusPolicy();
        localizeConfigButton();
        clear();

        // Mode 1 adds cardButton directly to this panel; Swing removes it from buttonPanel when it
        // gets a new parent.
        if (kind == 1) {
            add(cardButton);
            // The card id is shown in uppercase hex, for example id 26 gives the label "1A".
            cardButton.setText(Integer.toHexString(id).toUpperCase());
            cardButton.setEnabled(false);
        } else if (kind == 2) {
            add(linePanel);
            installMasks();
            activeBox.setText(Integer.toHexString(id).toUpperCase());
            identBox.setModel(kindModel);
            // Selects the first port entry when the shared model already has items but nothing is
            // selected, so applyForm() has a port to read.
            if (identBox.getSelectedIndex() == -1 && identBox.getItemCount() > 0) {
                identBox.setSelectedIndex(0);
            }
        }
    }

    /**
     * Linear search of kindModel by exact text; returns null when no entry matches.
     */
    private ComboItem findItem(String text) {
        for (int i = 0; i < kindModel.getSize(); i++) {
            ComboItem item = (ComboItem) kindModel.getElementAt(i);
            if (item.text.equals(text)) return item;
        }
        return null;
    }

    /**
     * Skips entries[0] and adds each later string once, with value 0. Strings already in the
     * model, including repeats within the same array, are ignored.
     */
    public final void addItems(String[] entries) {
        for (int i = 1; i < entries.length; i++) {
            if (findItem(entries[i]) == null) {
                ComboItem item = new ComboItem(0, entries[i]) {};
                kindModel.addElement(item);
            }
        }
    }

    /**
     * Fills the ten data fields from props[2] to props[11]; props[0] and props[1] are not read.
     * Number fields throw NumberFormatException on bad text, and the flag is true only for the
     * text "true", in any case. No widgets are built and mode stays 0.
     */
    public CardInfo(String[] props) {
        this.ident = Integer.parseInt(props[2]);
        this.kind = Integer.parseInt(props[3]);
        this.port = props[4];
        this.flag = Boolean.parseBoolean(props[5]);
        this.param5 = Integer.parseInt(props[6]);
        this.version = props[7];
        this.param1 = Integer.parseInt(props[8]);
        this.param2 = Integer.parseInt(props[9]);
        this.param3 = Integer.parseInt(props[10]);
        this.param4 = Integer.parseInt(props[11]);
    }

    /**
     * Copies only the ten card data fields; state, stateText and mode stay as they are. The copy
     * ends with refresh() so the widgets show the new values.
     */
    public final void copyFrom(CardInfo other) {
        this.ident = other.ident;
        this.kind = other.kind;
        this.port = other.port;
        this.flag = other.flag;
        this.param5 = other.param5;
        this.version = other.version;
        this.param1 = other.param1;
        this.param2 = other.param2;
        this.param3 = other.param3;
        this.param4 = other.param4;
        refresh();
    }

    /**
     * The three type choices carry the kind values 0, 7 and 9; refresh() selects among them by
     * value and applyForm() writes the chosen value into kind.
     */
    private void fillTypeBox() {
        typeBox.addItem(new ComboItem(0, Translations.getText("panel_card", "type_stam")));
        typeBox.addItem(new ComboItem(7, Translations.getText("panel_card", "type_gsm")));
        typeBox.addItem(new ComboItem(9, Translations.getText("panel_card", "type_visonic")));
        typeBox.setSelectedItem(0);
    }

    public final void refresh() {
        if (mode == 1) {
            // buildIcon() also sets stateText, so it must run before the tooltip below is
            // formatted.
            Icon icon = buildIcon();
            cardButton.setIcon(icon);
            if (kind != -1) {
                String tip = String.format(
                        "<html><b>%s : </b> %s <br><b>%s : </b> %s <br> <b>%s : </b> %s </html>",
                        Translations.getText("panel_card", "kind"), kindName(),
                        Translations.getText("panel_card", "portCom"), port,
                        Translations.getText("panel_card", "state"), stateText);
                cardButton.setToolTipText(tip);
            } else {
                // With no card only the kind label is shown, since there is no port or state to
                // report.
                String tip = String.format("<html><b>%s <br></html>", kindName());
                cardButton.setToolTipText(tip);
            }

        } else if (mode == 2) {
            if (kind == -1) {
                // setSelected fires the checkbox's item listener when the value actually changes,
                // which calls setEnabled() and marks the settings dirty.
                activeBox.setSelected(false);
                setEnabled(false);
            } else {
                activeBox.setSelected(true);
                setEnabled(true);
            }

            identBox.getSelectedItem();
            int index;
            // A port not yet in the combo is added so that it can be selected. The lookup is then
            // repeated to get its new index. For "---" the index stays -1, and
            // setSelectedIndex(-1) clears the selection.
            if ((index = ComboItem.indexOfText(identBox, port)) == -1 && !port.equals("---")) {
                ComboItem newItem = new ComboItem(0, port) {};
                identBox.addItem(newItem);
            }
            index = ComboItem.indexOfText(identBox, port);
            identBox.setSelectedIndex(index);

            // Kinds 0 to 5 all select the type entry with value 0. Other kinds select the entry
            // whose value equals the kind, for example kind 9 selects the third entry.
            if (currentTypeIndex() == 1) {
                index = ComboItem.indexOfValue(typeBox, 0);
            } else {
                index = ComboItem.indexOfValue(typeBox, kind);
            }
            typeBox.setSelectedIndex(index);

            if (flag) {
                flagBox.setSelected(true);
            } else {
                flagBox.setSelected(false);
            }

            if (ident != -1) {
                // Shows the id in hex and decimal, for example 26 gives "1A (26)".
                activeBox.setText(String.format("%1$X (%1$d)", ident));
            }

            param1Field.setText(Integer.toString(param1));
            param2Field.setText(Integer.toString(param2));
            param3Field.setText(Integer.toString(param3));
            param4Field.setText(Integer.toString(param4));
            param5Field.setText(Integer.toString(param5));
            versionLabel.setText(version);

            // the last four characters of the version string are read as a number; below 1.01 is marked
            if (kind == 2 && isEnabled()) {
                // A red border marks a version below 1.01. For example "v1.00" parses "1.00" and
                // is marked. Any exception marks the label too: a version shorter than four
                // characters, a non-numeric tail, or a null version.
                try {
                    double ver = Double.parseDouble(version.substring(version.length() - 4));
                    if (ver < 1.01) {
                        versionLabel.setBorder(BorderFactory.createEtchedBorder(Color.red, Color.red));
                        versionLabel.setToolTipText(Translations.getText("panel_card", "tip_1"));
                    } else {
                        versionLabel.setBorder(BorderFactory.createEtchedBorder());
                        versionLabel.setToolTipText(null);
                    }
                } catch (Exception e) {
                    versionLabel.setBorder(BorderFactory.createEtchedBorder(Color.red, Color.red));
                    versionLabel.setToolTipText(Translations.getText("panel_card", "tip_1"));
                }
            }
        }
    }

    /**
     * Group of the current kind; callers only test for group 1, the kinds 0 to 5.
     */
    private int currentTypeIndex() {
        return typeIndexOf(kind);
    }

    /**
     * Groups kind codes: 0 to 5 give 1, 7 gives 2, 6 gives 3, and everything else gives 0,
     * including -1, 8 and 9.
     */
    private static int typeIndexOf(int kind) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 1;
            case 6:
                return 3;
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Checks the state flags in a fixed priority order: 1, 128, 2, 8, 256, 16, 32, 64, 4, then
     * is(0). The first match picks the icon and status text. For example, a state with bits 1 and
     * 16 set shows as a failure, not a connection. Kinds 4 and 7 use the Gsm icon set and kind 5
     * uses the Tcp set; other kinds use the plain icons.
     */
    private Icon buildIcon() {
        URL url;
        BitFlags flags = new BitFlags(state);

        // A missing card gets the disabled icon whatever its flags, and stateText is left
        // unchanged.
        if (kind == -1) {
            url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardDisabled.png");
        } else if (flags.is(1)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpFailure.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardFailure.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmFailure.png");
            }
            stateText = Translations.getText("panel_card", "state_failure");
        } else if (flags.is(128)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpFailure.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardFailure.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmFailure.png");
            }
            stateText = Translations.getText("panel_card", "state_shortage");
        } else if (flags.is(2)) {
            // Flag 2 always uses the Gsm failure icon, whatever the kind.
            url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmFailure.png");
            stateText = Translations.getText("panel_card", "state_failure_gsm");
        } else if (flags.is(8)) {
            if (kind != 7 && kind != 4) {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardRing.png");
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmData.png");
            }
            stateText = Translations.getText("panel_card", "state_ring");
        } else if (flags.is(256)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpData.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardRing.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmData.png");
            }
            stateText = Translations.getText("panel_card", "state_config");
        } else if (flags.is(16)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpData.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardConnect.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmData.png");
            }
            stateText = Translations.getText("panel_card", "state_connect");
        } else if (flags.is(32)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpData.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardData.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmData.png");
            }
            stateText = Translations.getText("panel_card", "state_data");
        } else if (flags.is(64)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpData.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardData.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmData.png");
            }
            stateText = Translations.getText("panel_card", "state_wait");
        } else if (flags.is(4)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpFailure.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardFailure.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmFailure.png");
            }
            stateText = Translations.getText("panel_card", "state_noevent");
        } else if (flags.is(0)) {
            if (kind != 7 && kind != 4) {
                if (kind == 5) {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardTcpOK.png");
                } else {
                    url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardOK.png");
                }
            } else {
                url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardGsmOK.png");
            }
            stateText = Translations.getText("panel_card", "state_ok");
        } else {
            // If no flag check matches, an error dialog shows the flags and the raw state, the
            // plain OK icon is used, and stateText is not updated.
            url = Thread.currentThread().getContextClassLoader().getResource("Icony/cardOK.png");
            String msg = String.format("%s: %s  \n %d",
                    Translations.getText("komunikat", "messError_2"), flags.toString(), state);
            Dialogs.showMessage(this,
                    Translations.getText("komunikat", "headError_2"), msg,
                    12);
        }
        return new ImageIcon(url);
    }

    /**
     * Overrides the panel's enable switch so it reaches the child widgets rather than the panel
     * itself. In mode 2, type rules decide which inputs open. Kind 5 enables param1 to param4 and
     * the config button but not param5. Kind 7 enables no parameter fields but does enable config.
     * Kind 9 enables only param4. activeBox is never disabled here, so a row can always be
     * switched on again.
     */
    @Override
    public final void setEnabled(boolean en) {
        switch (mode) {
            case 1:
                cardButton.setEnabled(en);
                break;
            case 2: {
                boolean isStam = (currentTypeIndex() == 1);
                boolean isEthm = (kind == 5);
                boolean isVisonic = (kind == 9);

                flagBox.setEnabled(en && isStam);
                identBox.setEnabled(en);
                typeBox.setEnabled(en);
                param1Field.setEnabled(en && isStam);
                param2Field.setEnabled(en && isStam);
                param3Field.setEnabled(en && isStam);
                param4Field.setEnabled(en && (isStam || isVisonic));
                param5Field.setEnabled(en && isStam && !isEthm);
                versionLabel.setEnabled(en);

                // Only kinds 4, 5 and 7 have a configuration dialog in openConfigDialog(), so the
                // button is enabled only for them.
                boolean configurable = (kind == 5 || kind == 7 || kind == 4);
                configButton.setEnabled(configurable && en);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the widgets for both modes; the constructor adds only linePanel or cardButton to this
     * panel, depending on mode. The x offsets in linePanel lay the row out as active, ident, type,
     * flag, five parameters, version and config, from left to right.
     */
    private void initComponents() {
        linePanel = new JPanel();
        activeBox = new JCheckBox();
        flagBox = new JCheckBox();
        param1Field = new JFormattedTextField();
        param2Field = new JFormattedTextField();
        param3Field = new JFormattedTextField();
        param4Field = new JFormattedTextField();
        param5Field = new JFormattedTextField();
        versionLabel = new JLabel();
        configButton = new JButton();
        typeBox = new JComboBox();
        identBox = new JComboBox();
        buttonPanel = new JPanel();
        cardButton = new JButton();

        linePanel.setLayout(new AbsoluteLayout());
        linePanel.setMinimumSize(new Dimension(500, 23));
        linePanel.setPreferredSize(new Dimension(500, 23));

        // The placeholder text is replaced in the constructor for mode 2 and by refresh() once an
        // id is known.
        activeBox.setText("0(16)");
        activeBox.setHorizontalAlignment(SwingConstants.LEFT);
        activeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                forwardStateChange(CardInfo.this, e);
            }
        });
        linePanel.add(activeBox, new AbsoluteConstraints(0, 0, 60, -1));

        flagBox.setEnabled(false);
        flagBox.setHorizontalAlignment(SwingConstants.CENTER);
        flagBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                forwardFlagChange(CardInfo.this, e);
            }
        });
        linePanel.add(flagBox, new AbsoluteConstraints(250, 0, 50, -1));

        param1Field.setEnabled(false);
        param1Field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(param1Field, new AbsoluteConstraints(300, 0, 50, 21));

        param2Field.setEnabled(false);
        param2Field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(param2Field, new AbsoluteConstraints(350, 0, 50, 21));

        param3Field.setEnabled(false);
        param3Field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(param3Field, new AbsoluteConstraints(400, 0, 50, 21));

        param4Field.setEnabled(false);
        param4Field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(param4Field, new AbsoluteConstraints(450, 0, 50, 21));

        param5Field.setEnabled(false);
        param5Field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(param5Field, new AbsoluteConstraints(500, 0, 50, 21));

        versionLabel.setBorder(BorderFactory.createEtchedBorder());
        versionLabel.setEnabled(false);
        versionLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                forwardKeyTyped(CardInfo.this, e);
            }
        });
        linePanel.add(versionLabel, new AbsoluteConstraints(550, 0, 110, 22));

        // Fixed label, later replaced with the translated one by localizeConfigButton().
        configButton.setText("Konfig.");
        configButton.setEnabled(false);
        configButton.setMargin(new Insets(2, 2, 2, 2));
        configButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                forwardConfigAction(CardInfo.this, e);
            }
        });
        linePanel.add(configButton, new AbsoluteConstraints(660, 0, 50, 20));

        typeBox.setPreferredSize(new Dimension(100, 22));
        typeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                forwardTypeChange(CardInfo.this, e);
            }
        });
        linePanel.add(typeBox, new AbsoluteConstraints(140, 0, 110, 20));

        identBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                forwardIdentChange(CardInfo.this, e);
            }
        });
        linePanel.add(identBox, new AbsoluteConstraints(60, 0, 70, 20));

        buttonPanel.setLayout(new AbsoluteLayout());

        cardButton.setFont(new Font("Tahoma", Font.BOLD, 10));
        // Starting icon only; in mode 1 refresh() replaces it with the icon chosen by buildIcon().
        cardButton.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png")));
        cardButton.setBorderPainted(false);
        cardButton.setContentAreaFilled(false);
        cardButton.setFocusable(false);
        cardButton.setHorizontalTextPosition(SwingConstants.LEFT);
        cardButton.setIconTextGap(0);
        cardButton.setLabel("1");
        cardButton.setMargin(new Insets(0, 0, 0, 0));
        cardButton.setMaximumSize(new Dimension(100, 18));
        cardButton.setMinimumSize(new Dimension(46, 26));
        cardButton.setPreferredSize(new Dimension(46, 18));
        cardButton.setVerticalTextPosition(SwingConstants.TOP);
        // The action listener does nothing; clicks are handled by the mouse listener below, which
        // can tell the buttons apart.
        cardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        cardButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                forwardClick(CardInfo.this, e);
            }
        });
        buttonPanel.add(cardButton, new AbsoluteConstraints(0, 0, 45, 20));

        setLayout(new BorderLayout());
    }

    /**
     * Each static forward method passes a widget event to the matching private handler of the
     * given panel.
     */
    public static void forwardStateChange(CardInfo panel, ItemEvent e) {
        panel.handleStateChange(e);
    }

    public static void forwardFlagChange(CardInfo panel, ItemEvent e) {
        panel.onFlagToggled();
    }

    public static void forwardKeyTyped(CardInfo panel, KeyEvent e) {
        panel.onFieldTyped();
    }

    public static void forwardConfigAction(CardInfo panel, ActionEvent e) {
        panel.openConfigDialog();
    }

    public static void forwardTypeChange(CardInfo panel, ItemEvent e) {
        panel.onTypeChanged();
    }

    public static void forwardIdentChange(CardInfo panel, ItemEvent e) {
        panel.onIdentChanged();
    }

    public static void forwardClick(CardInfo panel, MouseEvent e) {
        panel.handleClick(e);
    }

    /**
     * Changing the port, type, a field or the flag only marks the settings dirty; nothing is
     * written to the fields until applyForm().
     */
    private void onIdentChanged() {
        setDirty(true);
    }

    private void onTypeChanged() {
        setDirty(true);
    }

    private void onFieldTyped() {
        setDirty(true);
    }

    private void onFlagToggled() {
        setDirty(true);
    }

    /**
     * A right click prints the id and state to standard output. A left click sends a state
     * request, but only for kinds 1 and 2.
     */
    private void handleClick(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
            System.out.println("Card: " + ident + " State:" + state);
        } else if (e.getButton() == MouseEvent.BUTTON1 && (kind == 1 || kind == 2)) {
            sendStateRequest();
        }
    }

    /**
     * Kinds 4 and 7 open the GSM dialog and kind 5 the ETHM dialog. Other kinds do nothing, though
     * the button is enabled only for these three.
     */
    private void openConfigDialog() {
        switch (kind) {
            case 4:
            case 7:
                new GsmConfigDialog(this, document);
                break;
            case 5:
                new EthmConfigDialog(this, document);
                break;
        }
    }

    /**
     * The local state is the checkbox's SELECTED or DESELECTED change, not the state field, so
     * checking the active box enables the row.
     */
    private void handleStateChange(ItemEvent e) {
        int state = e.getStateChange();
        setEnabled(state == ItemEvent.SELECTED);
        setDirty(true);
    }

    /**
     * Chooses the command by comparing the whole state value, not single bits: 0 or 8 send "ODB",
     * and 1, 16, 32 or 64 send "BRK". A combined value such as 17 matches neither case. The
     * request has type 22 and reports back to the control panel with code 2.
     */
    private void sendStateRequest() {
        DbRequest request = new DbRequest();
        request.type = 22;
        String idStr = Integer.toString(ident);
        switch (state) {
            case 0:
            case 8:
                request.args = new Object[]{"CARD", idStr, port, "ODB"};
                break;
            case 1:
            case 16:
            case 32:
            case 64:
                request.args = new Object[]{"CARD", idStr, port, "BRK"};
                break;
        }
        if (request.args.length == 4) {
            request.setCallback(document.controlPanel, 2);
            document.sendTask(request, this);
        }
    }

    /**
     * Reads the mode 2 row back into the fields. An unchecked active box or no type selection
     * gives kind -1. Otherwise kind becomes the type value, so a card read in as kind 3 is saved
     * as 0. The port, flag and parameters change only when a port is selected. Blank or
     * non-numeric field text throws NumberFormatException. The version is not read back.
     */
    public final void applyForm() {
        switch (mode) {
            case 2: {
                ComboItem item;
                if (activeBox.isSelected()) {
                    if ((item = (ComboItem) typeBox.getSelectedItem()) != null) {
                        kind = item.value;
                    } else {
                        kind = -1;
                    }
                } else {
                    kind = -1;
                }

                if ((item = (ComboItem) identBox.getSelectedItem()) != null) {
                    port = item.text;
                    flag = flagBox.isSelected();
                    param1 = Integer.parseInt(param1Field.getText().trim());
                    param2 = Integer.parseInt(param2Field.getText().trim());
                    param3 = Integer.parseInt(param3Field.getText().trim());
                    param4 = Integer.parseInt(param4Field.getText().trim());
                    param5 = Integer.parseInt(param5Field.getText().trim());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the card to "no card" with default parameters and redraws it; ident, port and state
     * are not changed.
     */
    public final void clear() {
        kind = -1;
        param5 = 1;
        flag = false;
        version = "";
        param1 = 0;
        param2 = 0;
        param3 = 0;
        param4 = 0;
        refresh();
    }

    /**
     * Maps each kind code to its translated label; -1 gets the shortage label and unknown codes
     * the default one.
     */
    private String kindName() {
        String label;
        switch (kind) {
            case -1:
                label = Translations.getText("panel_card", "kind_shortage");
                break;
            case 0:
                label = Translations.getText("panel_card", "kind_unknown");
                break;
            case 1:
            case 2:
                label = Translations.getText("panel_card", "kind_tel");
                break;
            case 3:
                label = Translations.getText("panel_card", "kind_trnk");
                break;
            case 4:
                label = Translations.getText("panel_card", "kind_tgsm");
                break;
            case 5:
                label = Translations.getText("panel_card", "kind_ethm");
                break;
            case 6:
                label = Translations.getText("panel_card", "kind_modem");
                break;
            case 7:
                label = Translations.getText("panel_card", "kind_gsm");
                break;
            case 8:
                label = Translations.getText("panel_card", "kind_sia");
                break;
            case 9:
                label = Translations.getText("panel_card", "kind_visonic");
                break;
            default:
                label = Translations.getText("panel_card", "kind_default");
                break;
        }
        return label;
    }

    /**
     * Ranges checked when focus leaves a field; they match the digit counts of the masks in
     * installMasks().
     */
    private void setInputVerifiers() {
        param1Field.setInputVerifier(new IntRangeVerifier(0, 255, 3));
        param2Field.setInputVerifier(new IntRangeVerifier(0, 255, 3));
        param3Field.setInputVerifier(new IntRangeVerifier(0, 65535, 3));
        param4Field.setInputVerifier(new IntRangeVerifier(0, 2550, 3));
        param5Field.setInputVerifier(new IntRangeVerifier(1, 9, 3));
    }

    /**
     * Mode 2 only: linePanel becomes its own focus cycle starting at activeBox. The two combo
     * boxes are not in the traversal list. The outer policy points into linePanel.
     */
    private void setupFocusPolicy() {
        switch (mode) {
            case 2: {
                ComponentFocusPolicy policy1 = new ComponentFocusPolicy();
                policy1.defaultComponent = activeBox;
                policy1.addComponent(activeBox);
                policy1.addComponent(flagBox);
                policy1.addComponent(param1Field);
                policy1.addComponent(param2Field);
                policy1.addComponent(param3Field);
                policy1.addComponent(param4Field);
                policy1.addComponent(param5Field);
                policy1.addComponent(configButton);
                linePanel.setFocusCycleRoot(true);
                linePanel.setFocusTraversalPolicy(policy1);
                ComponentFocusPolicy policy2 = new ComponentFocusPolicy();
                policy2.defaultComponent = linePanel;
                policy2.addComponent(linePanel);
                setFocusTraversalPolicy(policy2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each mask allows only as many digits as its range needs, with space as the placeholder:
     * three digits for 255, five for 65535, four for 2550 and one for 9. It is installed only in
     * mode 2.
     */
    private void installMasks() {
        PlaceholderFormatter mask1 = PlaceholderFormatter.create("###", ' ');
        mask1.install(param1Field);
        PlaceholderFormatter mask2 = PlaceholderFormatter.create("###", ' ');
        mask2.install(param2Field);
        PlaceholderFormatter mask3 = PlaceholderFormatter.create("#####", ' ');
        mask3.install(param3Field);
        PlaceholderFormatter mask4 = PlaceholderFormatter.create("####", ' ');
        mask4.install(param4Field);
        PlaceholderFormatter mask5 = PlaceholderFormatter.create("#", ' ');
        mask5.install(param5Field);
    }

    /**
     * The document may have no settings store yet; in that case the change is not recorded.
     */
    private void setDirty(boolean flag) {
        ConfigDocument settings = document.settingsStore;
        if (settings != null) {
            settings.setDirty(flag);
        }
    }

    /**
     * Called after initComponents(), so the translated text replaces the fixed label.
     */
    private void localizeConfigButton() {
        configButton.setText(Translations.getText("button", "config"));
    }

    /**
     * Widgets created in initComponents(); cardButton is used in mode 1 and the rest make up the
     * mode 2 row.
     */
    private JButton cardButton;
    private JButton configButton;
    private JCheckBox flagBox;
    private JCheckBox activeBox;
    private JComboBox typeBox;
    private JComboBox identBox;
    private JLabel versionLabel;
    private JPanel linePanel;
    private JPanel buttonPanel;
    private JFormattedTextField param3Field;
    private JFormattedTextField param4Field;
    private JFormattedTextField param2Field;
    private JFormattedTextField param5Field;
    private JFormattedTextField param1Field;
}
