/*
 * Holds progress reported by a running task so that a reader can poll it: the ProgressListener2
 * setters store text in numbered slots or store a clamped percentage, and raise a ready or dirty
 * flag, and the consume methods clear that flag as they return the value. Every method is
 * synchronized on the instance, so reporting and polling can happen from different threads. It
 * also formats elapsed time together with free memory, and a remaining-time estimate.
 */
import java.util.ArrayList;

public class ProgressTracker implements ProgressListener2 {
   /**
    * Slot indexes: setStatus and setMessage both write slot 2, setDetail writes slot 3 and
    * setWarning slot 4, so a later status or message overwrites the earlier one; slots 0 and 1 are
    * reached only through setSlot.
    */
   public static final int SLOT_HEADER = 0;
   public static final int SLOT_ELAPSED = 1;
   public static final int SLOT_STATUS = 2;
   public static final int SLOT_DETAIL = 3;
   public static final int SLOT_WARNING = 4;
   protected long startTime;
   protected long lastUpdateTime;
   protected boolean paused;
   protected ArrayList<ProgressSlot> slots;
   protected double progressPercent;
   protected boolean progressDirty;
   private static final String[] strings;

   public ProgressTracker() {
      boolean debug = Task2.debug;
      this.startTime = System.currentTimeMillis();
      this.lastUpdateTime = System.currentTimeMillis();
      this.paused = false;
      this.slots = new ArrayList<>();
      this.progressPercent = 0.0D;
      this.progressDirty = false;

      try {
         // Creates eight slots, so valid indexes are 0 to 7; other indexes throw inside the slot
         // methods and are logged there.
         for(int slot = 0; slot < 8; ++slot) {
            this.slots.add(new ProgressSlot(this));
            if(debug) {
               break;
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public synchronized long getStartTime() {
      return this.startTime;
   }

   public synchronized String describeElapsed() {
      try {
         // The millisecond difference is cast to int before dividing, e.g. 125000 ms gives 125
         // seconds.
         int seconds = (int)(System.currentTimeMillis() - this.getStartTime()) / 1000;
         String text = NameValidator.format(seconds);
         // Free heap is divided by 1,000,000, so the second format argument is in decimal
         // megabytes, truncated.
         long heap = Runtime.getRuntime().freeMemory();
         return String.format(strings[0], new Object[]{text, Integer.valueOf((int)(heap / 1000000L))});
      } catch (Exception ex) {
         ex.printStackTrace();
         return ex.getMessage();
      }
   }

   public synchronized long getLastUpdateTime() {
      return this.lastUpdateTime;
   }

   public synchronized void markUpdated() {
      this.lastUpdateTime = System.currentTimeMillis();
   }

   public synchronized String getRemainingText() {
      try {
         double p = this.progressPercent;
         // Below 0.1 percent the ratio (100 - p) / p grows without bound, so a blank is returned
         // instead.
         if(p < 0.1D) {
            return " ";
         } else {
            double elapsed = (double)(System.currentTimeMillis() - this.getLastUpdateTime());
            // Scales the time since the last markUpdated by the ratio of remaining to done: at 25
            // percent after 10000 ms the estimate is 10000 * 75 / 25 = 30000 ms, shown as 30
            // seconds; under 5 seconds elapsed the text stays blank.
            double estimate = elapsed * ((100.0D - p) / p);
            if(elapsed < 5000.0D) {
               return " ";
            } else {
               String text = NameValidator.format((int)estimate / 1000);
               return text + strings[1];
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return ex.getMessage();
      }
   }

   public synchronized boolean isPaused() {
      return this.paused;
   }

   public synchronized void setPaused(boolean paused) {
      this.paused = paused;
   }

   public synchronized void setSlot(int index, String text) {
      try {
         // Null becomes an empty string, and the ready flag stays set until consumeSlot is called
         // for that index.
         if(text == null) {
            text = "";
         }

         this.slots.get(index).ready = true;
         this.slots.get(index).text = text;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   public synchronized boolean isSlotReady(int index) {
      try {
         return this.slots.get(index).ready;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         return false;
      }
   }

   public synchronized String consumeSlot(int index) {
      try {
         // Only the flag is cleared; the text stays, so a second call returns the same text while
         // isSlotReady reports false.
         this.slots.get(index).ready = false;
         return this.slots.get(index).text;
      } catch (Exception ex) {
         ErrorLogger.log(ex);
         return "";
      }
   }

   public synchronized boolean isProgressDirty() {
      return this.progressDirty;
   }

   public synchronized double consumeProgress() {
      this.progressDirty = false;
      return this.progressPercent;
   }

   @Override
   public synchronized void setProgress(double percent) {
      // Clamps into 0 to 100, e.g. -5 becomes 0 and 140 becomes 100, and marks the value as unread
      // until consumeProgress is called.
      this.progressPercent = Math.max(percent, 0.0D);
      this.progressPercent = Math.min(this.progressPercent, 100.0D);
      this.progressDirty = true;
   }

   @Override
   public synchronized void reset() {
   }

   @Override
   public synchronized void setStatus(String status) {
      try {
         this.setSlot(2, status);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public synchronized void setMessage(String message) {
      try {
         this.setSlot(2, message);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public synchronized void setDetail(String detail) {
      try {
         this.setSlot(3, detail);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   @Override
   public synchronized void setWarning(String warning) {
      try {
         this.setSlot(4, warning);
      } catch (Exception ex) {
         ErrorLogger.log(ex);
      }

   }

   // decodes the string table; every character is XORed with a five-step rotating mask
   static {
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;

         while (pos < chars.length) {
            int mask;
            switch(pos % 5) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 108;
               break;
            case 3:
               mask = 107;
               break;
            default:
               mask = 95;
            }

            chars[pos] = (char)(chars[pos] ^ mask);
            ++pos;
         }

         decoded[index] = (new String(chars)).intern();
      }

      strings = decoded;
   }
}
