/*
 * Handles the deposit-check command: it replies at once, then does the slow network check on a
 * scheduler thread. The task looks up the player's deposit address through UserProfiles, asks
 * DogeApiIntegration how much has arrived there, and, if the amount is positive, writes the
 * deposit to the profile and credits 99.5% of it through EconomyTips. A lock on the class object
 * makes all checks, from every player, run one after another.
 */
package me.galtalor.plugins.tips.command;

import me.galtalor.plugins.tips.ColorScheme;
import me.galtalor.plugins.tips.PluginTag;
import me.galtalor.plugins.tips.Tips;
import me.galtalor.plugins.tips.transaction.DogeApiIntegration;
import me.galtalor.plugins.tips.transaction.EconomyTips;
import me.galtalor.plugins.tips.transaction.UserProfiles;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandCheck4doge implements CommandExecutor{
	
	private Tips plugin;
	private ColorScheme cs;
	private PluginTag pluginTag;
	private EconomyTips econ;
	
	//Take the arguments for this command below
	public CommandCheck4doge(Tips instance, ColorScheme colorscheme, PluginTag plugintag){
		plugin = instance;
		cs = colorscheme;
		pluginTag = plugintag;
		// The economy object is captured once here, so Tips must have created it before this
		// executor is built.
		econ = instance.getEcon();
	}
	
	@Override
	public final boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		sender.sendMessage(pluginTag.pluginTag() + cs.primary()+"Please wait a moment... (loading)");
        // contactDogeApi only builds the Runnable on the calling thread. All the profile, network
        // and payment work, and the replies that follow, happen on the scheduler's async thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, contactDogeApi(sender, cmd, commandLabel, args));
        return true;
	}
	
	//NECESSARY FOR CONNECTING TO A WEBPAGE ASYNCHRONOUSLY (IF YOU DON'T IT WILL JUST HANG)
	private Runnable contactDogeApi(final CommandSender sender, Command cmd, String commandLabel, String[] args){
        return new Runnable(){
            public void run(){
            	// One check at a time, so that a deposit is credited once before its address is replaced.
            	synchronized (CommandCheck4doge.class) {
            	// The console is rejected only inside the task, so it still receives the "please
            	// wait" message first.
            	if(!(sender instanceof Player)){
            		sender.sendMessage(pluginTag.pluginTag()+cs.error()+"How can Console check for deposit if (s)he doesn't even have an address? You must be in-game.");
            		return;
            	}
            	Player player = (Player) sender;
            	DogeApiIntegration dai = new DogeApiIntegration(plugin);
            	String address = null;
            	double fetched_amount = 0.0;
            	try{
            		// This flag pattern, with 0.0 and a null address, is the call used here to
            		// obtain the player's deposit address. Any exception from it stops the check
            		// before the network is contacted.
            		address = UserProfiles.createProfile(player.getName(),false,true,false,false,0.0,null);
                }
                catch(Exception e){
    				e.printStackTrace();
                    sender.sendMessage(pluginTag.pluginTag()+cs.error()+"Failed to check UserProfiles when fetching deposit address. "+cs.error()+"(Oh no: an error!)");
                	plugin.log(pluginTag.pluginTag()+cs.error()+"Failed to check UserProfiles when checking deposit address. USER="+player.getName());
                	return;
                }
            	// This call sits outside the try blocks, so a failure thrown from it is not
            	// reported to the player here.
            	fetched_amount = dai.getAmountFromAddress(address);
            	
            	// Zero or a negative amount is treated as "not yet confirmed"; the profile is left
            	// unchanged and nothing is credited.
            	if(fetched_amount <= 0.0){
                    player.sendMessage(pluginTag.pluginTag()+cs.primary()+"Although you may have deposited Dogecoins, the system cannot verify this yet.\n"
                    		+ "Please wait a few minutes or until you have at least 8 confirmations (usually >18) before trying again.\n"
                    				+ cs.secondary()+"Rest assured that if you didn't deposit anything, then nothing will show up.");
                    return;
            	}
            	else if(fetched_amount > 0.0){
                    try{
                        // The deposit is written before the payment. If writing throws, payPlayer
                        // is skipped and the player sees the error instead of a credit.
                        dai.writeDepositToProfile(sender.getName());
                        player.sendMessage(pluginTag.pluginTag()+cs.primary()+"Your old deposit address will NO LONGER WORK. Type /deposit when you are ready to deposit more.");
                        player.sendMessage(pluginTag.pluginTag()+cs.primary()+"Found a deposit of "+cs.secondary()+fetched_amount+cs.primary()+" DOGE! Adding to your account!");
                		//0.995 means 1-0.995 = 0.005
                		//imagine depositing 100 dogecoin, you get charged 0.5 per 100. Therefore you will actually get
                		//99.5 dogecoin. 
                		econ.payPlayer(player.getName(),fetched_amount*0.995);
                    }
                    catch(Exception e1){
        				e1.printStackTrace();
                        player.sendMessage(pluginTag.pluginTag()+cs.error()+"Cannot write new deposit address to profile! "+cs.error()+"(Oh no: an error!)");
                    	plugin.log(pluginTag.pluginTag()+cs.error()+"Cannot write new deposit address to user: USER="+player.getName());
                    	return;
                    }
            	}
            	}
            }                       
        };
	}
}
