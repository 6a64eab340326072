/*
 * Turns player events into timestamped lines and routes each one through WriteLog, which appends
 * it to "<logtype>.txt" in the plugin's data folder. Chat, command and connection entries are
 * written twice: once to their own log and once to main. Block entries go only to blockchanges.
 * The timestamp is computed separately for each copy, because format is called once per write.
 */
package me.galtalor.plugins.easylogs.io;

import me.galtalor.plugins.easylogs.util.DateTime;

public class FormatLog {

    private WriteLog writelog = new WriteLog();
    private DateTime time = new DateTime();

    private String format(String logtype, String player, String message) {
        // For example, format("CHAT", "p1", "hi") yields "[<time> | CHAT]: <p1> hi".
        return "[" + time.getDateTime() + " | " + logtype + "]: <" + player + "> " + message;
    }

    //Player chat and command logs

    public void chat(String player, String message) {
        writelog.write(format("CHAT", player, message), "chat");
        writelog.write(format("CHAT", player, message), "main");
    }

    public void command(String player, String message) {
        // Commands share chat.txt with chat; the COMMAND tag is what tells them apart.
        writelog.write(format("COMMAND", player, message), "chat");
        writelog.write(format("COMMAND", player, message), "main");
    }

    //Block change logs

    public void blockChange(String player, String message) {
        // Block changes are not copied into main.txt.
        writelog.write(format("BLOCK", player, message), "blockchanges");
    }

    //Player connection logs

    public void playerConnect(String player, String message) {
        writelog.write(format("CONNECT", player, message), "connections");
        writelog.write(format("CONNECT", player, message), "main");
    }

    public void playerDisconnect(String player, String message) {
        writelog.write(format("DISCONNECT", player, message), "connections");
        writelog.write(format("DISCONNECT", player, message), "main");
    }


}
