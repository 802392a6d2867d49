/*
 * Swing InputVerifier that requires a JTextField to hold an integer between min and max, and
 * remembers the last accepted value. Out-of-range input is routed through ErrorFlagException so
 * one catch block handles both bounds, while unparsable input has its own catch. The flags decide
 * whether errors are shown and what text is written back into the field.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class IntRangeVerifier extends 
        InputVerifier
{
    /**
     * Bit value 1 selects reset/clamp and 2 shows error dialogs; trimming needs both bits, i.e.
     * flags 3.
     */
    public int flags;
    /**
     * Updated only when a parsed value lies inside the range, and written back into the field when
     * the reset bit is off.
     */
    public int lastValid;
    public int max;
    public int min;

    public IntRangeVerifier() {
        this.min = 0;
        this.max = 1000;
        this.lastValid = 0;
    }

    public IntRangeVerifier(int minimum, int maximum, int optionFlags) {
        this.min = minimum;
        this.max = maximum;
        this.lastValid = minimum;
        this.flags = optionFlags;
    }

    @Override
    public boolean verify(JComponent component) {
        JTextField field = (JTextField) component;

        String text = field.getText();
        int value;

        value = this.min;

        boolean valid;

        try {
            if (isTrimming()) {
                text = text.trim();
            }

            // Example with min 1 and max 65535: "70000" parses, exceeds max and leaves value at
            // 65535 for the catch block.
            if ((value = Integer.parseInt(text)) < this.min) {
                value = this.min;
                throw new ErrorFlagException(false);
            }

            if (value > this.max) {
                value = this.max;
                throw new ErrorFlagException(false);
            }

            this.lastValid = value;
            valid = true;
        } catch (NumberFormatException e) {
            int count = 0;

            if (isShowError()) {
                Dialogs.showMessage(component.getParent(), "headVeryfy", "messVeryfy_2", 4);
            }

            if (isResetToMin()) {
                field.setText(Integer.toString(this.min));
                valid = true;
            } else {
                field.setText(Integer.toString(this.lastValid));
                valid = true;
            }
        } catch (ErrorFlagException ex) {
            if (isShowError()) {
                String message = String.format("%s : %d - %d", Translations.getText("komunikat", "messVeryfy_1"), min, max);
                String header = Translations.getText("komunikat", "headVeryfy");
                Dialogs.showMessage(component.getParent(), header, message, 11);
            }

            // Out of range: either put the clamped value in or restore the last valid one
            if (isResetToMin()) {
                field.setText(Integer.toString(value));
                valid = true;
            } else {
                field.setText(Integer.toString(this.lastValid));
                // Without the reset bit an out-of-range entry returns false, because both throw
                // sites pass false, so Swing keeps focus in the field.
                valid = ex.errorFlag;
            }
        }

        return valid;
    }

    public final boolean isResetToMin() {
        if ((this.flags & 0x1) == 1) {
            return true;
        }
        return false;
    }

    public final boolean isShowError() {
        if ((this.flags & 0x2) == 2) {
            return true;
        }
        return false;
    }

    public final boolean isTrimming() {
        if ((this.flags & 0x3) == 3) {
            return true;
        }
        return false;
    }
}
