/*
 * Counts down once per second on a java.util.Timer thread and, whenever the count goes below zero,
 * calls onTimerFired on the Dokument with this timer's kind, then reloads the count from delay.
 * Setting the public enabled flag to false pauses the countdown without stopping the thread; only
 * cancel ends it.
 */
package unnamed;

import STAM.Dokument;

import java.util.Timer;
import java.util.TimerTask;

public final class CounterTimer
{
   private int delay;
   private Dokument document;
   public boolean enabled;
   private int kind;
   private Timer timer;

   public CounterTimer(Dokument document, int delay, int kind)
   {
      this.document = document;
      this.delay = delay;
      this.kind = kind;
      this.enabled = true;
      this.timer = new Timer();
      // Ticks every second; fires once the countdown drops below zero, then restarts it
      this.timer.schedule(new TimerTask()
      {
         // Starts at 0, so the first tick at time 0 already drops it to -1 and fires. After that,
         // a delay of 5 fires every sixth second, as it counts 4, 3, 2, 1, 0, -1.
         public int counter;

         @Override
         public final void run() {
            if (CounterTimer.this.enabled) {
               this.counter -= 1;
               if (this.counter < 0) {
                  System.out.println("Timer " + CounterTimer.getKind(CounterTimer.this) +
                     " counter = " + this.counter);
                  CounterTimer.getDocument(CounterTimer.this).onTimerFired(CounterTimer.getKind(CounterTimer.this), false);
                  this.counter = CounterTimer.getDelay(CounterTimer.this);
                }
            } else
               System.out.println("Timer " + CounterTimer.getKind(CounterTimer.this) +
                  " is disable");
         }
      }
      , 0L, 1000L);
   }

   public final void cancel() {
      this.timer.cancel();
   }

   public static int getKind(CounterTimer source) {
      return source.kind;
   }

   public static Dokument getDocument(CounterTimer source) {
      return source.document;
   }

   public static int getDelay(CounterTimer source) {
      return source.delay;
   }
}
