package unnamed;

/**
 * An operator's password, with the new password and its repetition of a password change.
 */
public final class Credentials
{
    public String password;
    public String newPassword;
    public String repeatedPassword;

    /**
     * All three fields start as the given password, so validate passes before any edit as long as
     * that password is not empty.
     */
    public Credentials(String password)
    {
        setPassword(password);
        this.newPassword = password;
        this.repeatedPassword = password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * The new password must not be empty and must be typed the same twice.
     */
    public void validate() throws InputValidationException
    {
        if (newPassword == null || newPassword.length() == 0)
            throw new InputValidationException("inputHeaderPass_1", "inputMessPass_1");
        if (!newPassword.equals(repeatedPassword))
            throw new InputValidationException("inputHeaderPass_1", "inputMessPass_2");
        // The repeated-entry checks come first; the general input rules of validateInput apply
        // after them.
        InputValidationException.validateInput(newPassword);
    }

    /**
     * The password is not shown, only one star per character.
     */
    @Override
    public String toString()
    {
        // One star per character, e.g. "abc" gives "***"; a null password shows as an empty
        // string.
        return password == null ? "" : password.replaceAll(".", "*");
    }
}
