/*
 * Actor that takes control when the player's point enters its hit box. In mode 1 it becomes
 * Counter.curTrigger, points Counter.curTarget at the actor named by attrs[1] and resets input. In
 * mode 0 it only runs the inherited handleDeath check.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class InteractTrigger extends Actor {
   public int mode;
   public boolean checked = false;

   public final void init() {
   }

   public final void onStateChanged() {
   }

   public InteractTrigger(int mode) {
      this.mode = mode;
   }

   public final boolean update() {
      // In mode 0, a true result from handleDeath makes update return false.
      if (this.mode == 0 && this.handleDeath()) {
         return false;
      } else {
         if (this.mode == 1 && Counter.curTrigger != this) {
            Actor player = Counter.player;
            short[] hitBox = this.getHitBox();
            if (this.checked || Util.containsPoint(player.attrs[8], player.attrs[9], hitBox[0], hitBox[1], hitBox[2], hitBox[3])) {
               // A different active trigger loses its script through scriptId -1, and this trigger
               // gets flag 256.
               if (Counter.curTrigger != null && Counter.curTrigger != this) {
                  Counter.curTrigger.scriptId = -1;
                  this.setFlag(256);
               }

               Counter.curTarget = Counter.findActor(this.attrs[1]);
               Counter.curTrigger = this;
               Counter.curIndex = -1;

               // Only units[0] is checked; if it has flag 8, it is put back in state 0.
               for(int i = 0; i < 1; ++i) {
                  if (Counter.units[i].hasFlag(8)) {
                     Counter.units[i].setState((short)0);
                  }
               }

               KeyInput.reset();
            }
         }

         return true;
      }
   }

   public final void save(DataOutputStream stream) {
   }

   public final void load(DataInputStream stream) {
   }
}
