// Stand-in for HP jcore's ComponentInfo: handed to a component's initialize(); nothing is called on it.
package com.hp.jcore.framework;

public class ComponentInfo {
}
