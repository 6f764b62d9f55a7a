package fate.of.nation.game.process.io;

import java.io.File;

public class IOMethods {

    // Methods
    public static String getFilePathTurn(int turn, String worldName) {          // Returns the turn directory of the world
        // Turn 4 of world "Alpha" gives "worlds/Alpha/Turn 4" where the separator is "/".
        return String.format("worlds%s%s%sTurn %d", File.separator, worldName, File.separator, turn);
    }
}
