/*
 * A background thread, started by its constructor, blinks six status labels. Every 250 ms it reads
 * alarmStates for the labels keyed 0 to 5. Each label takes its colour by name when the current
 * pattern bit is set, or grey otherwise.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JLabel;

public final class StatusBlinker extends Thread {
	
	private HashMap labelMap;
	public int[] alarmStates;
	
	private static final Color failureColor	= Color.YELLOW;
	private static final Color alarmColor	= Color.RED;
	private static final Color okColor		= Color.GREEN;
	private static final Color offColor		= Color.GRAY;
	public StatusBlinker( HashMap labelMap ) {
		
		this.labelMap = labelMap;
		alarmStates = new int[] {0,0,0,0,0,0};
		start();
	}
	
	// Every bit of a state is one 250 ms step of its label's 8-step blink pattern.
	public final void run() {
		// The mask walks bits 0x01 to 0x80 and wraps, so a state of 0x0F shows colour for 1 s and
		// grey for 1 s, and 0xFF stays lit.
		int mask = 0x01;
		try {
			while (!isInterrupted()) {

				this.sleep(250);
				for (int i=0;i<6 ;i++ ) {
					int state = alarmStates[i];
					boolean blink = ((state & mask) == mask);
					JLabel l = (JLabel)labelMap.get( i );
					if( blink ) {
						if( l.getName().equals( "alarm" ) )
							l.setForeground( alarmColor );
						else
							if( l.getName().equals( "failure" ) )
							l.setForeground( failureColor );
							else
							l.setForeground( okColor );
					} else
					l.setForeground( offColor );
				}
				mask <<= 1;
				if ( mask > 0xFF )
					mask = 0x01;

			}
		} catch (InterruptedException ex) {}
	}
}
