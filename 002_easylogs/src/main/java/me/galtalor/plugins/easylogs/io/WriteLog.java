package me.galtalor.plugins.easylogs.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.bukkit.Bukkit;

/**
 * Class that creates the necessary folders and files for
 * logging and then writes to them
 */
public class WriteLog {

    /**
     * Both fields are reassigned on every write call, so they only hold the paths from the last
     * call.
     */
    private File folder, logfile;

    /**
     * Appends one line to <data folder>/<logtype>.txt, so logtype "main" writes main.txt. The
     * plugin is looked up by the name "EasyLogs" on every call. Synchronized, as chat is logged
     * from other threads and every call sets the fields above.
     */
    public synchronized void write(String logmessage, String logtype) {
        //Initialize folder object with the plugin's data folder path
        folder = new File(Bukkit.getPluginManager().getPlugin("EasyLogs").getDataFolder(), "");
        //Create logs folder if it doesn't exist already
        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("[EasyLogs] Cannot create Logs folder!");
            }
        }
        //Create logs txt file if it doesn't exist already
        logfile = new File(folder, logtype + ".txt");
        if (!logfile.exists()) {
            try {
                // A failure here is only printed. The write below still runs and reports its own
                // failure.
                logfile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("[EasyLogs] Cannot create log file (" + logtype + ".txt)!");
            }
        }
        //Write log to corresponding .txt file
        try {
            // true opens the file in append mode, so earlier lines are kept. A new writer is
            // opened and closed for each line.
            FileWriter filewriter = new FileWriter(logfile, true);
            BufferedWriter bufferedwriter = new BufferedWriter(filewriter);
            bufferedwriter.write(logmessage);
            bufferedwriter.newLine();
            bufferedwriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[EasyLogs] Cannot write log file (" + logtype + ".txt)!");
        }
    }
}
