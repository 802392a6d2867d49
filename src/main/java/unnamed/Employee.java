/*
 * Holds one employee account: contact fields, credentials, a status code, an access bit mask and a
 * saved window layout. It is built either empty or from a row of strings. The permission checks
 * each test one bit of access, and most of them also refuse when kind is 1. As a table row it
 * supplies four columns (name, address, phone, status label), whose titles, classes and
 * editability come from the static column methods. It also validates its fields and builds the SQL
 * that stores a new password.
 */
package unnamed;

import java.awt.Dimension;

// Reprezentuje konto pracownika
public final class Employee implements RowTable
{
    // Acces
    public String name;
    public String address;
    public String phone;
    public Credentials credentials;
    /**
     * getStatusName maps 0, 1 and 2–3 to label keys; validate rejects -1.
     */
    public int status;
    /**
     * Neither constructor sets kind, so it stays 0 until assigned; the value 1 makes every check
     * that tests kind return false.
     */
    public int kind;
    /**
     * Bit mask of rights. For example, 0x8009 passes canRead (bit 1), canLogin (bit 8) and
     * canManageUsers (bit 0x8000); the last two hold only while kind is not 1.
     */
    public int access;
    public WindowLayout settings;
    private int rowIndex;

    // Konstruktor
    public Employee()
    {
        this.name = "";
        this.address = "";
        this.phone = "";
        // credentials is still null at this point, so setPassword creates a new Credentials.
        this.setPassword("");
        this.status = 0;
        this.access = 0;
        this.settings = new WindowLayout();
    }

    public Employee(final String[] data)
    {
        // Reading starts at index 1, so data[0] is skipped; the fields follow in order up to
        // data[7], the layout string.
        int i = 1;
        this.name = data[i++];
        this.address = data[i++];
        this.phone = data[i++];
        this.credentials = new Credentials(data[i++]);
        // parseInt throws NumberFormatException if status or access is not a number.
        this.status = Integer.parseInt(data[i++]);
        this.access = Integer.parseInt(data[i++]);

        // A null or empty data[7] gives a default layout instead of a parsed one.
        if (data[i] == null || data[i].length() == 0)
            this.settings = new WindowLayout();
        else
            this.settings = new WindowLayout(data[i]);
    }

    // Metody
    public void setPassword(final String password)
    {
        if (this.credentials == null)
            this.credentials = new Credentials(password);
        else
        {
            // All three password fields end up holding the same value.
            this.credentials.setPassword(password);
            this.credentials.newPassword = password;
            this.credentials.repeatedPassword = password;
        }
    }

    public String getPassword()
    {
        return this.credentials.password;
    }

    public Dimension getWindowSize()
    {
        return this.settings.mainSize;
    }

    // Format
    public String getDetails()
    {
        return this.settings.toEncodedString();
    }

    public String getStatusName()
    {
        String name;

        switch (this.status)
        {
            case 0:
                name = Translations.getText("dialog_pracownicy", "operator");
                break;

            case 1:
                name = Translations.getText("dialog_pracownicy", "instalator");
                break;

            case 2:
            case 3:
                name = Translations.getText("dialog_pracownicy", "nadzorca");
                break;

            default:
                name = "";
        }
        return name;
    }

    public boolean canWrite()
    {
        // Tests the same bit 2 as canServeEvents and ignores kind.
        return (this.access & 2) == 2;
    }

    public boolean canManageUsers()
    {
        return this.kind != 1 && (this.access & 0x8000) == 0x8000;
    }

    public boolean canViewReports()
    {
        return this.kind != 1 && (this.access & 0x1000) == 0x1000;
    }

    public boolean canExport()
    {
        return this.kind != 1 && (this.access & 0x10000) == 0x10000;
    }

    public boolean canPrint()
    {
        return this.kind != 1 && (this.access & 0x2000) == 0x2000;
    }

    public boolean canRead()
    {
        return (this.access & 1) == 1;
    }

    public boolean canDelete()
    {
        return this.kind != 1 && (this.access & 0x20) == 0x20;
    }

    public boolean canCreate()
    {
        return this.kind != 1 && (this.access & 0x40) == 0x40;
    }

    public boolean canApprove()
    {
        return this.kind != 1 && (this.access & 0x80) == 0x80;
    }

    public boolean canEditSettings()
    {
        return this.kind != 1 && (this.access & 0x10) == 0x10;
    }

    public boolean canLogin()
    {
        return this.kind != 1 && (this.access & 8) == 8;
    }

    public boolean canAudit()
    {
        return this.kind != 1 && (this.access & 0x100) == 0x100;
    }

    public boolean canConfigure()
    {
        return this.kind != 1 && (this.access & 0x200) == 0x200;
    }

    public boolean canSchedule()
    {
        return this.kind != 1 && (this.access & 0x800) == 0x800;
    }

    public boolean canBackup()
    {
        return this.kind != 1 && (this.access & 0x400) == 0x400;
    }

    public boolean isLocked()
    {
        return (this.access & 0x4000) == 0x4000;
    }

    public boolean canServeEvents()
    {
        return (this.access & 2) == 2;
    }

    public boolean canEdit()
    {
        // Same test as canEditSettings: bit 0x10, with kind not equal to 1.
        return this.kind != 1 && (this.access & 0x10) == 0x10;
    }

    public boolean canOmit()
    {
        return (this.access & 4) == 4;
    }

    public boolean canEditTimeZones()
    {
        // Tests the same 0x200 bit as canConfigure but skips the kind check, so kind 1 accounts
        // can pass.
        return (this.access & 0x200) == 0x200;
    }

    public String getCredentialsText()
    {
        return this.credentials.toString();
    }

    public String buildPasswordUpdateSql(final Credentials newPassword)
    {
        // Only the new password and the name go through quoteSql. The WHERE clause matches on
        // name, so every row with that name is updated.
        return String.format("UPDATE Pracownik SET password= '%s' WHERE imie= '%s';", quoteSql(newPassword.newPassword),
            quoteSql(this.name));
    }

    // Podwaja apostrofy, aby wartosc nie wyszla poza literal SQL
    private static String quoteSql(final String value)
    {
        // For example, it's becomes it''s; null stays null, and String.format then prints it as
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    // Validate
    public void validate() throws InputValidationException
    {
        // The checks run in this order and the first failure throws: empty name, status -1, access
        // 0, then the credentials and the string fields.
        if (this.name.length() == 0)
            throw new InputValidationException("inputHeader", "inputMessEmploye_2");

        if (this.status == -1)
            throw new InputValidationException("inputHeader", "inputMessEmploye_6");

        if (this.access == 0)
            throw new InputValidationException("inputHeader", "inputMessEmploye_7");

        this.credentials.validate();
        InputValidationException.validateStringFields(this);
    }

    public void checkPassword(final Credentials credentials) throws InputValidationException
    {
        // The password comparison comes before the input checks, so a mismatch is reported even
        // for input those checks would reject.
        if (!this.getPassword().equals(credentials.password))
            throw new InputValidationException("inputHeaderPass_1", "inputMessPass_3");

        InputValidationException.validateInput(credentials.password);
        InputValidationException.validateInput(this.name);
    }

    // Model tabeli
    public String getColumnName(final int i)
    {
        // Returns an empty name for every index; the titles come from getColumnTitles.
        return "";
    }

    public Object[] getRowValues()
    {
        // The order must match getColumnTitles, getColumnClasses and getEditableColumns, which all
        // have four entries.
        final Object[] row =
            { this.name, this.address, this.phone, this.getStatusName() };
        return row;
    }

    public boolean matches(final Object[] row)
    {
        // Only the first column, the name, is compared; row[0] must be a String or the cast
        // throws.
        final String newName = (String) row[0];
        return this.name.equals(newName);
    }

    public int getRowIndex()
    {
        return this.rowIndex;
    }

    public void setRowIndex(final int index)
    {
        this.rowIndex = index;
    }

    public static String[] getColumnTitles()
    {
        final String[] titles =
            { Translations.getText("dialog_pracownicy", "imie"), Translations.getText("dialog_pracownicy", "adres"),
                    Translations.getText("dialog_pracownicy", "telefon"),
                    Translations.getText("dialog_pracownicy", "status") };
        return titles;
    }

    public static Class[] getColumnClasses()
    {
        final Class[] classes =
            { String.class, String.class, String.class, String.class };
        return classes;
    }

    public static boolean[] getEditableColumns()
    {
        final boolean[] isEditable =
            { false, false, false, false };
        return isEditable;
    }

    public boolean isSameName(final Employee currentUser, final Employee editedUser)
    {
        // The result is false only when this name equals the current user's name and editedUser
        // does not equal currentUser by equals. The exception's "false" message is parsed back
        // into the result.
        boolean status = true;

        try
        {
            if (this.name.equals(currentUser.name) && !editedUser.equals(currentUser))
                throw new Exception("false");
        }
        catch (Exception e)
        {
            // Any other exception ends up here too, such as a NullPointerException from a null
            // argument. Its message does not parse as true, so the result is false.
            status = Boolean.parseBoolean(e.getMessage());
        }
        return status;

    }

}
