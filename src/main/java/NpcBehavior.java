/**
 * Drives an enemy through states kept in attrs[3]. The player-near hook moves it to state 11,
 * which after its animation goes to 13. State 13 waits stats[37] ticks, then jumps to an anchor
 * actor in state 12, whose animation ends back in state 0. enterSpawn chooses the anchor and sets
 * variant, which picks the animation for state 5 and the bullet pattern in emitSpark. init copies
 * setup values from attrs into stats before the first state change.
 */
public final class NpcBehavior extends Actor {
   /**
    * The row is the state in attrs[3] and the column the kind; only state 5 uses variant as the
    * column, picking animation 3 or 4.
    */
   public static final short[][] KIND_TABLE = new short[][]{new short[1], new short[0], new short[]{5}, new short[0], new short[0], new short[]{3, 4}, new short[]{6}, new short[0], {7}, {0}, {0}, {2}, {1}, {11}};

   public final void onStateChanged() {
      byte kind = 0;
      switch(this.attrs[3]) {
      case 5:
         kind = this.attackVariant;
      }

      super.setAnim(KIND_TABLE[this.attrs[3]][kind]);
   }

   public final void setState(short state) {
      super.setState(state);
   }

   public final boolean update() {
      ++this.stateTimer;
      // A true result from the base update ends this tick's handling.
      if (super.update()) {
         return true;
      } else {
         switch(this.attrs[3]) {
         case 11:
            this.enterCooldown();
            break;
         case 12:
            this.enterAttack();
            break;
         case 13:
            this.enterSpawn();
         }

         return true;
      }
   }

   public final void stateIdle() {
      if (this.isFrameZero()) {
         this.setState((short)5);
      }

   }

   public final void stateStrike() {
      if (this.canFinishAnim()) {
         short[] rect = this.getFrameRect();
         // Variant 0 fires one bullet from rect[0], rect[1] aimed at units[0]; any other variant
         // fires eight bullets at angles 0, 32 and so on up to 224.
         if (this.attackVariant == 0) {
            int angle = Util.angleOf(Counter.units[0].attrs[8] - rect[0], Counter.units[0].attrs[9] - rect[1]);
            Bullet.spawn(null, 5, this.attrs[6], 9, 10, rect[0], rect[1], 0, 0, angle, 13, this.stats[8], this, false);
         } else {
            for(int i = 0; i < 8; ++i) {
               Bullet.spawn(null, 5, this.attrs[6], 8, 10, rect[0], rect[1], 0, 0, i * 32, 11, this.stats[8], this, false);
            }
         }
      }

      if (this.isFrameZero()) {
         this.setState((short)2);
      }

   }

   public final void stateHurt() {
      if (this.isFrameZero()) {
         this.setState((short)11);
      }

   }

   public final void enterCooldown() {
      if (this.isFrameZero()) {
         this.setState((short)13);
         this.stateTimer = 0;
      }

   }

   public final void enterSpawn() {
      // stats[40] counts ordinary jumps. Once it reaches a value from randomInRange(4, 6), the
      // jump goes to the actor in stats[36] with variant 1 and the count restarts. Otherwise it
      // goes to the actor id in a slot chosen by randomInRange(32, 35), with variant 0.
      if (this.stateTimer >= this.stats[37]) {
         Actor anchor = null;
         if (this.stats[40] >= Util.randomInRange(4, 6)) {
            anchor = Counter.findActor(this.stats[36]);
            this.attackVariant = 1;
            this.stats[40] = 0;
         } else {
            anchor = Counter.findActor(this.stats[Util.randomInRange(32, 35)]);
            ++this.stats[40];
            this.attackVariant = 0;
         }

         // With no anchor, the NPC stays in state 13 and tries again on later ticks, because
         // stateTimer is not reset.
         if (anchor != null) {
            this.setPos(anchor.attrs[8], anchor.attrs[9]);
            this.setState((short)12);
         } else {
            System.out.println("Góc liên quan với quan điểm là không hoạt động! ! ! ! ! ! ! !");
         }
      }

   }

   public final void enterAttack() {
      if (this.isFrameZero()) {
         this.setState((short)0);
      }

   }

   public final void stateAttack() {
      if (this.isFrameZero()) {
         this.setState((short)11);
      }

   }

   public final void reset() {
      super.reset();
   }

   public final void init() {
      // Slots 32 to 36 of stats hold anchor actor ids and slot 37 the wait read by enterSpawn;
      // slot 8 is passed to Bullet.spawn.
      this.stats = new int[41];
      this.stats[4] = this.stats[5] = this.attrs[29];
      this.stats[8] = this.attrs[22];
      this.stats[9] = this.attrs[23];
      this.stats[32] = this.attrs[31];
      this.stats[33] = this.attrs[32];
      this.stats[34] = this.attrs[33];
      this.stats[35] = this.attrs[34];
      this.stats[36] = this.attrs[38];
      this.stats[37] = this.attrs[35];
      this.stats[38] = this.attrs[36];
      this.stats[39] = this.attrs[37];
      this.stats[10] = this.attrs[30];
      this.setState((short)0);
      super.init();
      // This is written after super.init, so the zero overrides whatever the base init stored
      // there.
      this.attrs[15] = 0;
   }
}
