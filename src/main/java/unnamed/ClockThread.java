/*
 * Runs a loop that writes the current time, in bold HTML, to the given label about every 100 ms
 * until the thread is interrupted.
 */
package unnamed;

import javax.swing.JLabel;

// Klasa s³u¿¹ca za wyœwietlenie Panelu z bie¿¹cym czasie
public final class ClockThread extends Thread
{
    // Acces
    private JLabel clockLabel;

    // Konstruktor
    public ClockThread(final JLabel clock)
    {
        this.clockLabel = clock;
    }

    // Metody
    @Override
    public void run()
    {
        try
        {
            for (;;)
            {
                this.updateClock();
                Thread.sleep(100);
                // An interrupt during the sleep, or one set before it starts, ends the thread
                // through the catch; this check covers one that arrives just after sleep returns.
                if (this.isInterrupted())
                    return;
            }
        }
        catch (InterruptedException e)
        {
            return;
        }
    }

    // Aktualizacja
    private void updateClock()
    {
        CalendarTime time = new CalendarTime();
        final String text = String.format("<html><b>%s</b></html>", time.toString());
        this.clockLabel.setText(text);
    }

}
