/*
 * Message texts shared with CommandLocation through a static import. They carry § colour codes and
 * the placeholders ^PLAYER, ^X, ^Y and ^Z. The command fills these with String.replace before
 * sending, so renaming a placeholder here means changing the matching replace calls.
 */
package me.galtalor.plugins.locationator;

public class DefaultVars
{
	public static final String	PLAYER_OFFLINE	 				= "§cThat player is not online.";
	public static final String	NOT_A_PLAYER	 				= "LOL.NOPE() - You must be a player.";
	public static final String  NOT_ENOUGH_ARGS					= "§cNot enough arguments.";
	public static final String  INVALID_ARG						= "§cThat's not an argument I recognize.";
	/**
	 * Sent to both players, each time with the other player's name in place of ^PLAYER.
	 */
	public static final String  SWAPPING_LOCATIONS				= "§aSwapping locations with §b^PLAYER§a...";
	/**
	 * The coordinates arrive here as truncated whole numbers.
	 */
	public static final String  SHOWING_OTHERS_COORDS			= "§b^PLAYER§a is at: §7§a^X§7, §a^Y§7, §a^Z§7";
	public static final String  CMD_LOCATION_HELP				= "§bLocationator:\n§7- /loc §aswap §oplayer§r\n" +
			                                                  		"   §aRequest to swap locations with a player.\n   Will not swap if the request is denied.\n" +
			                                                  		"§7- /loc §ashow §oplayer§r\n   §aRequest to show a player's coordinates.\n   If accepted, yours will likewise be given.";
	public static final String  NEW_REQUEST_SWAP					= "§aYou've received a request to swap locations with §b^PLAYER§a.\n§7/loc accept swap §ato accept this request.";
	/**
	 * ^PLAYER appears twice. String.replace substitutes every occurrence, so both show the
	 * requester's name.
	 */
	public static final String  NEW_REQUEST_COORDINATE			= "§aYou've received a request to show §b^PLAYER§a your coordinates.\n"+
			                                                  		"If you accept, you will subsequently be shown §b^PLAYER§a's coords.\n§7/loc accept show §ato accept this request.";
	public static final String  SENT_REQUEST_COORDINATE			= "§aSent request to show coordinates of §b^PLAYER§a!";
	public static final String  SENT_REQUEST_SWAP				= "§aSent request to swap places with §b^PLAYER§a!";
	public static final String  NO_PENDING_REQUEST 				= "§cYou have no pending requests.";
	public static final String  CANNOT_REQUEST_SELF 			= "§cYou cannot send requests to yourself."; 
	/**
	 * Measured in milliseconds, so 20000 means 20 seconds.
	 */
	public static final int     REQUEST_TIMEOUT_MILLISEC 		= 20000;
}
