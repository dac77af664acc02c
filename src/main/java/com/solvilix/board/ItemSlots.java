/*
 * Builds four randomly filled reward slots for one Game. At construction each Slot chooses coins,
 * one power-up, or both. It records its entries in the parallel arrays values and kinds, which
 * toString and getKind read back.
 */
package com.solvilix.board;

public final class ItemSlots
{
    public Slot selected;
    public Game game;
    public Slot[] slots;

    ItemSlots(Game game)
    {
        this.game = game;
        slots = new Slot[4];
        for (int index = 0; index < 4; ++index)
            slots[index] = new Slot();
    }

    public final class Slot
    {
        private int powerUpCount = 0;
        public PowerUp powerUp = null;
        public int amount = 0;
        public boolean used = false;
        public int count;
        /**
         * values[i] is the count for kinds[i]: a coin amount, or 1 for a power-up.
         */
        public int[] values;
        public int[] kinds;

        Slot()
        {
            // kind 4 marks an amount entry, other kinds are power-up ordinals
            switch (Game.randomInt(5))
            {
                // Draws 0 and 1 give coins only, 2 and 3 a single power-up, and 4 coins followed
                // by one power-up; count is set to 1 or 2 to match.
                case 0:
                case 1:
                    amount = randomAmount();
                    count = 1;
                    values = new int[count];
                    kinds = new int[count];
                    values[0] = amount;
                    kinds[0] = 4;
                    break;
                case 2:
                case 3:
                    powerUpCount = 1;
                    powerUp = PowerUp.values()[Game.randomInt(PowerUp.values().length)];
                    count = 1;
                    values = new int[count];
                    kinds = new int[count];
                    values[0] = powerUpCount;
                    kinds[0] = powerUp.ordinal();
                    break;
                case 4:
                    powerUpCount = 1;
                    powerUp = PowerUp.values()[Game.randomInt(PowerUp.values().length)];
                    amount = randomAmount();
                    count = 2;
                    values = new int[count];
                    kinds = new int[count];
                    values[0] = amount;
                    kinds[0] = 4;
                    values[1] = powerUpCount;
                    kinds[1] = powerUp.ordinal();
                    break;
            }
        }

        /**
         * A draw of 0 to 4 gives 10, 15, 20, 25 or 30 coins, so a draw of 3 gives 25.
         */
        private static int randomAmount()
        {
            return Game.randomInt(5) * 5 + 10;
        }

        @Override
        public final String toString()
        {
            // Produces text such as "coins 25 Sword 1 ", with a trailing space.
            String text = "";
            int index = 0;
            // An exception in the loop is swallowed, and the entries joined so far are returned.
            try
            {
                for (; index < count; ++index)
                    text = text + (kinds[index] == 4 ? "coins" : PowerUp.values()[kinds[index]]) + " " + values[index] + " ";
            }
            catch (Exception ignored) { }
            return text;
        }

        /**
         * Returns 0 for coins plus a power-up, 1 for coins only, and 2 for a power-up only, since
         * amount stays 0 in that shape.
         */
        public final int getKind()
        {
            int kind = 2;
            if (count == 2)
                kind = 0;
            else if (amount != 0)
                kind = 1;
            return kind;
        }
    }
}
