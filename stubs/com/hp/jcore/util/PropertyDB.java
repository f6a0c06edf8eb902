// Stand-in for HP jcore's PropertyDB: a named database of properties in nested subkeys. A subkey
// path is dotted ("a.b" is subkey b of subkey a); null is the top. Its file format is
// java.util.Properties text whose keys are the subkey path and the property's name
// (Logging.Threshold=10). store(file, header) writes that format; with header true the file
// starts with a comment naming the database.
package com.hp.jcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

public class PropertyDB {
  private String m_name;
  private Map<String, String> m_values = new LinkedHashMap<String, String>();
  private Map<String, PropertyDB> m_subkeys = new LinkedHashMap<String, PropertyDB>();

  public PropertyDB(String name) {
    m_name = name;
  }

  public PropertyDB(File file) throws IOException {
    this(file.getName());
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(file)) {
      p.load(in);
    }
    for (String path : p.stringPropertyNames()) {
      int dot = path.lastIndexOf('.');
      setString(dot < 0 ? null : path.substring(0, dot), path.substring(dot + 1), p.getProperty(path));
    }
  }

  public String getDBName() {
    return m_name;
  }

  public void setString(String key, String name, String value) {
    subkey(key, true).m_values.put(name, value);
  }

  public void setInteger(String key, String name, int value) {
    setString(key, name, String.valueOf(value));
  }

  public Vector<String> getSubkeys(String key) {
    PropertyDB db = subkey(key, false);
    return db == null ? null : new Vector<String>(db.m_subkeys.keySet());
  }

  public PropertyDB getSubkeyDB(String name) {
    return subkey(name, false);
  }

  // puts db in as the subkey of its name, replacing one of that name
  public void addSubkey(PropertyDB db) {
    m_subkeys.put(db.getDBName(), db);
  }

  public void store(File file, boolean header) throws IOException {
    Properties p = new Properties();
    flatten("", p);
    try (FileOutputStream out = new FileOutputStream(file)) {
      p.store(out, header ? m_name : null);
    }
  }

  public String toString() {
    Map<Object, Object> all = new TreeMap<Object, Object>();
    flatten("", all);
    StringBuilder sb = new StringBuilder(m_name + ":\n");
    for (Map.Entry<Object, Object> e : all.entrySet()) {
      sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
    }
    return sb.toString();
  }

  private PropertyDB subkey(String key, boolean create) {
    PropertyDB db = this;
    if (key == null) {
      return db;
    }
    for (String name : key.split("\\.")) {
      PropertyDB sub = db.m_subkeys.get(name);
      if (sub == null) {
        if (!create) {
          return null;
        }
        sub = new PropertyDB(name);
        db.m_subkeys.put(name, sub);
      }
      db = sub;
    }
    return db;
  }

  private void flatten(String prefix, Map<Object, Object> out) {
    for (Map.Entry<String, String> e : m_values.entrySet()) {
      out.put(prefix + e.getKey(), e.getValue());
    }
    for (Map.Entry<String, PropertyDB> e : m_subkeys.entrySet()) {
      e.getValue().flatten(prefix + e.getKey() + ".", out);
    }
  }
}
