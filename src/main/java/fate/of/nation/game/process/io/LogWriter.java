/*
 * Appends single HTML-formatted log lines to per-world report files, with one static method for
 * each report kind. Every method first checks the simulation's log flag. It then builds a path
 * from the world name and turn held in MainActivity.AppWorldMemory.simulation, opens that file in
 * append mode, writes the text followed by "<br>" and a line break, and closes it again. Most
 * paths go through IOMethods.getFilePathTurn into "worlds/<world>/Turn <n>/", while the two combat
 * methods write under "worlds/<world>/combats/". Because each call reopens and closes its file,
 * lines land in call order and the file is complete after every call.
 */
package fate.of.nation.game.process.io;

import fate.of.empires.MainActivity;
import fate.of.nation.game.world.empire.Empire;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogWriter {

    // Methods
    public static void outputAI(Empire empire, String string) {                 // Outputs AI logs to AI file
        // When logging is switched off the method returns without touching the disk, so callers
        // can log freely without checking the flag themselves.
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                // The turn is one ahead of the world's current turn, so these lines land in the
                // next turn's folder: for turn 4, world "Alpha" and empire 2 named "Norland" the
                // file is worlds/Alpha/Turn 5/AI2 - Norland.html. The true argument makes
                // FileWriter append rather than truncate, so repeated calls build up one file.
                FileWriter fileWriter = new FileWriter(String.format("%s%sAI%d - %s.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn() + 1, MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator, empire.getId(), empire.getName()), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                // The "<br>" keeps each entry on its own line when the file is viewed as HTML,
                // while newLine keeps the raw text readable. An empty string yields a bare break,
                // and a null string is written as "null<br>".
                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                // Closing the BufferedWriter flushes the buffered text, so the line is on disk
                // once the method returns.
                fileWriter.close();
            } catch (IOException e) {
                // If the target folder does not exist yet, FileWriter throws, the stack trace is
                // printed and the line is lost; the caller carries on as if it had been written.
                e.printStackTrace();
            }
        }
    }
    /**
     * Uses the same AI file naming as outputAI but with the current turn rather than the next, so
     * for turn 4 it writes to Turn 4/AI2 - Norland.html. End-of-turn notes therefore sit in the
     * folder of the turn just played, while outputAI lines go ahead into the following one.
     */
    public static void outputAIEndOfTurn(Empire empire, String string) {         // Outputs AI logs to AI file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sAI%d - %s.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator, empire.getId(), empire.getName()), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes to BuildPhase.html in the current turn folder, one file with no per-empire split.
     */
    public static void outputBuildOrders(String string) {               // Outputs build orders log to build file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sBuildPhase.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file lives in a combats folder directly under the world, outside the turn folders, so
     * the turn is folded into the name instead: turn 7 and battle number 3 give
     * worlds/<world>/combats/T7 Battle 3.html. Calls with the same num in one turn append to the
     * same battle file.
     */
    public static void outputCombat(int num, String string) {                    // Outputs combat log to combat file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("worlds%s%s%scombats%sT%d Battle %d.html", File.separator,
                        MainActivity.AppWorldMemory.simulation.getWorldName(), File.separator, File.separator, MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), num), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shares MovementPhase.html with outputMovement, so conquest lines are interleaved with
     * movement lines in the order the two methods are called.
     */
    public static void outputConquest(String string) {                    // Outputs the conquest log to the movement file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sMovementPhase.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The name comes before the id here, the reverse of the AI files: empire 2 named "Norland"
     * gives "Update - Norland (2).html" in the current turn folder.
     */
    public static void outputEmpireUpdate(Empire empire, String string) {       // Outputs empire stats update to update file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sUpdate - %s (%d).html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator, empire.getName(), empire.getId()), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message lines for the current turn all go to one Messages.html; there is no empire parameter
     * to split them.
     */
    public static void outputMessage(String string) {                  // Outputs mail message to message file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sMessages.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Movement.movement writes its phase report here one line per call, so its move sequences
     * appear in the order they ran.
     */
    public static void outputMovement(String string) {                    // Outputs the movement log to the movement file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sMovementPhase.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Uses the same combats folder as outputCombat but with "Naval Battle" in the name, so turn 7
     * and number 3 give T7 Naval Battle 3.html. A land battle and a naval battle with the same
     * number therefore stay in separate files.
     */
    public static void outputNavalCombat(int num, String string) {                    // Outputs naval combat log to naval combat file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("worlds%s%s%scombats%sT%d Naval Battle %d.html", File.separator,
                        MainActivity.AppWorldMemory.simulation.getWorldName(), File.separator, File.separator, MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), num), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Neutral empires get their own file prefix, as in "Neutral AI2 - Norland.html", and unlike
     * outputAI this method uses the current turn.
     */
    public static void outputNeutralAI(Empire empire, String string) {          // Outputs neutral AI logs to AI file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sNeutral AI%d - %s.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator, empire.getId(), empire.getName()), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends plague reports to Plague.html in the current turn folder.
     */
    public static void outputPlague(String string) {
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sPlague.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends settlement order lines to SettlementPhase.html in the current turn folder.
     */
    public static void outputSettlementOrders(String string) {       // Outputs settlement orders log to settlement file
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sSettlementPhase.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The file name contains a space, "Simulation status.html", inside the current turn folder.
     */
    public static void outputSimulation(String string) {       // Outputs simulation status log
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sSimulation status.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends ranking lines to TopList.html in the current turn folder.
     */
    public static void outputTopList(String string) {       // Outputs top list log
        if (MainActivity.AppWorldMemory.simulation.getLog()) {
            try {
                FileWriter fileWriter = new FileWriter(String.format("%s%sTopList.html",
                        IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()),
                        File.separator), true);
                BufferedWriter bw = new BufferedWriter(fileWriter);

                bw.write(string + "<br>");
                bw.newLine();

                //Close the output stream
                bw.close();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
