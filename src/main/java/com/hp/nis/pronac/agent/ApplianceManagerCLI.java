/*
 * Command-line entry point that parses options, prints usage and exits for help, prints the agent
 * version for -version, and for the log level option loads a handler class by name. Control runs
 * from main through getHandlerClass to doAction, which builds the handler reflectively, passes it
 * the whole argument array and, if the handler asks, restarts the agent through its init script.
 */
package com.hp.nis.pronac.agent;

import com.hp.jcore.util.CLIOptionParser;
import com.hp.nis.pronac.common.ProCurveManagementHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

public class ApplianceManagerCLI {
  public static final String ARG_LOGLEVEL = "loglevel";
  public static final String LOGLEVEL_HANDLERCLASS = "com.hp.nis.pronac.agent.handlers.LogManager";

  /**
   * Only the log level keyword, matched case-insensitively, maps to a class; any other argument
   * throws, as does a named class missing from the classpath.
   */
  public static Class getHandlerClass(String arg) throws ClassNotFoundException {
    if (arg.equalsIgnoreCase(ARG_LOGLEVEL)) {
      return Class.forName(LOGLEVEL_HANDLERCLASS);
    }
    throw new ClassNotFoundException("class not found to handle:" + arg);
  }

  /**
   * The handler class needs a public no-argument constructor; without one the method returns
   * silently. If construction throws, instance stays null and no action runs. The class must
   * implement ProCurveManagementHandler, or the cast throws ClassCastException.
   */
  public static void doAction(Class handlerClass, String[] args) {
    Constructor constructor = null;
    try {
      constructor = handlerClass.getConstructor();
    } catch (NoSuchMethodException nsme) {
      //TODO print exception
      return;
    }
    Object instance = null;
    try {
      instance = constructor.newInstance();
    } catch (Exception e) {
      //TODO print exception
    }
    ProCurveManagementHandler handler = (ProCurveManagementHandler)instance;

    if (handler != null) {
      // Gets the raw argument array, option flags included, so the handler parses its own values.
      handler.performAction(args);
      if (handler.requiresAgentRestart()) {
        System.out.println("The action that was requested requires an agent restart. Restarting...");
        ProcessBuilder builder;
        // Runs the init script's restart through /bin/sh. The loop below echoes its output and
        // blocks until the script closes standard output.
        builder = new ProcessBuilder("/bin/sh", "/etc/init.d/idmagent","restart");
        Process p = null;
        String line;
        try {
          p = builder.start();
          if (p != null) {
            InputStream is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            while((line = br.readLine()) != null) {
              System.out.println(line);
            }
            br.close();
            p.getErrorStream().close();
            p.getInputStream().close();
            p.getOutputStream().close();
            p.destroy();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
   
  public static void main(String[] args) {
    String usage =  "ApplianceManagerCLI [-loglevel <>] [-version]"
      + "[-help|-?]";

    String[] optionSpecs = {
      "-l*oglevel:",
      "-version",
      "-help",
      "-?"};

    CLIOptionParser parser = new CLIOptionParser(args, optionSpecs, usage, false);

    // Help exits with status 0 before any other option is handled.
    if (parser.isOptionPresent("-help") || parser.isOptionPresent("-?")) {
      System.err.println(usage);
      System.exit(0);
    }

    // Does not exit, so -version combined with -loglevel prints the version and then runs the
    // handler.
    if (parser.isOptionPresent("-version")) {
      System.out.println(ApplianceManager.getAgentVersion("XX.XX.XX"));
    }
		
    Class handlerClass = null;
		
    if (parser.isOptionPresent("-" + ARG_LOGLEVEL)) {
      try {
        handlerClass = getHandlerClass(ARG_LOGLEVEL);
      } catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
      }
      if (handlerClass != null) {
        doAction(handlerClass,args);
      }
    }
  }

}
