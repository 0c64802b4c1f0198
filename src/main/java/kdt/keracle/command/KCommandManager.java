/*
 * Finds a command handler by key and caches it. On a miss, the handler is loaded by reflection
 * from the class named "K" + key + "Command" in this package, so key "Get" loads
 * kdt.keracle.command.KGetCommand. The new instance is cached, so every later request with that
 * key shares one instance and its fields.
 */
package kdt.keracle.command;

import java.util.HashMap;

public class KCommandManager {

	private String CommandPath = "kdt.keracle.command.";
	
	private HashMap<String, KCommand> commandSet = new HashMap<String, KCommand>();
	
	public boolean isContainCommand(String key) {
		return commandSet.containsKey(key);
	}
	
	public KCommand getCommand(String key) throws Exception {
		if ( isContainCommand(key) ) {
			return commandSet.get(key);
		} else {
			return loadCommand(key);
		}
	}
	
	public void putCommand(String key, KCommand command) {
		commandSet.put(key, command);
	}
	
	public KCommand loadCommand(String key) throws Exception {
		KCommand command = null;

		// Class.forName throws if no such class exists, and the cast throws if the class is not a
		// KCommand.
		command = (KCommand) Class.forName(CommandPath + String.format("K%sCommand", key)).newInstance();
		if ( command == null ) throw new Exception(key + " \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd \u013f\ufffd\u01f5\ufffd \u016c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd \u022e\ufffd\ufffd\ufffd\u063a\ufffd\ufffd\ufffd\ufffd\ufffd.");

		putCommand(key, command);
		return command;
	}
}
