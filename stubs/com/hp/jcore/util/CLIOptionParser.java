// Stand-in for HP jcore's CLIOptionParser: finds the options on a command line. The spec
// "-l*oglevel:" is the option -loglevel, which may be shortened down to the part before '*' (-l);
// a trailing ':' says that it takes the next argument as its value. An unknown option, or one
// missing its value, prints the usage on standard error and counts as absent; exitOnError says
// whether that also ends the program.
package com.hp.jcore.util;

import java.util.HashSet;
import java.util.Set;

public class CLIOptionParser {
  private Set<String> m_present = new HashSet<String>();

  public CLIOptionParser(String[] args, String[] optionSpecs, String usage, boolean exitOnError) {
    for (int i = 0; i < args.length; i++) {
      if (!args[i].startsWith("-")) {
        continue;
      }
      String option = null;
      boolean takesValue = false;
      for (String spec : optionSpecs) {
        takesValue = spec.endsWith(":");
        String name = takesValue ? spec.substring(0, spec.length() - 1) : spec;
        int star = name.indexOf('*');
        String shortest = star < 0 ? name : name.substring(0, star);
        name = name.replace("*", "");
        if (name.startsWith(args[i]) && args[i].startsWith(shortest)) {
          option = name;
          break;
        }
      }
      if (option == null || (takesValue && i + 1 >= args.length)) {
        System.err.println(usage);
        if (exitOnError) {
          System.exit(1);
        }
        continue;
      }
      m_present.add(option);
      if (takesValue) {
        i++;
      }
    }
  }

  // true when any accepted form of the option (named in full) is on the command line
  public boolean isOptionPresent(String option) {
    return m_present.contains(option);
  }
}
