/*
 * Command-line tool that reads skill names from the first column of the CSV named in args[0] and
 * builds every single skill, pair and triple as a sorted combined key. It writes quoted CSV rows
 * of length, level, partner and three skill columns to choices-<millis>.csv, with args[1] as an
 * optional path prefix. The first length value gets only single-skill rows. Every later length
 * gets every key, and unused skill columns are filled with empty quoted fields, so each row has
 * six fields.
 */
package com.milanex.puresweat.service;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.service.csv.CsvRows;
import com.milanex.puresweat.service.model.WorkoutProxy;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Generates all possible workout choice permutations given a skills list.
 */
public class ChoicePermutationsGenerator {

  /**
   * Natural order sorts the names inside a key, so that {b,a} and {a,b} give the same key, and it
   * also fixes the order of the output rows.
   */
  private static final Ordering<String> skillKeyOrder = Ordering.<String>natural();
  /**
   * Joining on "," between quotes and then wrapping the result in outer quotes makes every field
   * quoted: joining "a" and "b" gives a","b, which is written as "a","b".
   */
  private static final Joiner csvJoiner = Joiner.on("\",\"");
  private static final Splitter skillSplitter = Splitter.on('|');

  public static void main(String... args) {
    ArrayList<String> allSkills = Lists.newArrayList();
    List<String> singleSkills = readSkills(args[0]);
    String[] lengths = Length.apiValues();
    String[] levels = Level.apiValues();
    String[] partners = Partner.apiValues();
    // The prefix is concatenated directly, so with args[1]="out/" the file becomes
    // out/choices-<millis>.csv, and a directory prefix needs its trailing separator.
    String fileName = args.length >= 2 ? args[1] + "choices-" : "choices-";
    fileName += System.currentTimeMillis() + ".csv";
    Iterables.addAll(allSkills, singleSkills);
    Iterables.addAll(allSkills, getDoubleSkillKeys(singleSkills));
    Iterables.addAll(allSkills, getTripleSkillKeys(singleSkills));
    try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName))) {
      for (String level : levels) {
        for (String partnerType : partners) {
          for (String key : skillKeyOrder.sortedCopy(singleSkills)) {
            // With first length L, level B, partner P and skill jump, the line is
            // "L","B","P","jump","","".
            os.write(("\"" + csvJoiner.join(lengths[0], level, partnerType, key) + "\",\"\",\"\"\n").getBytes());
          }
        }
      }
      // The first length was already written above with single skills only, so it is skipped here.
      for (String length : Iterables.skip(Lists.newArrayList(lengths), 1)) {
        for (String level : levels) {
          for (String partnerType : partners) {
            for (String key : skillKeyOrder.sortedCopy(allSkills)) {
              String row = csvJoiner.join(length, level, partnerType);
              List<String> skillsSegment = skillSplitter.splitToList(key);
              StringBuilder builder = new StringBuilder("\"" + row + "\"");
              // Pads the skill columns to three: one skill adds two empty fields, two skills add
              // one, and three skills add none.
              if (skillsSegment.size() == 1) {
                builder.append(",\"");
                builder.append(skillsSegment.get(0));
                builder.append("\"");
                builder.append(",\"\",\"\"\n");
              } else if (skillsSegment.size() == 2) {
                builder.append(",\"");
                builder.append(csvJoiner.join(skillsSegment));
                builder.append("\"");
                builder.append(",\"\"\n");
              } else if (skillsSegment.size() == 3) {
                builder.append(",\"");
                builder.append(csvJoiner.join(skillsSegment));
                builder.append("\"\n");
              }
              os.write(builder.toString().getBytes());
            }
          }
        }
      }
    } catch (IOException e) {
      throw new RuntimeException("Problems writing permutations", e);
    }
  }

  /**
   * Comparing by equals keeps a name from pairing with itself, and sorting before inserting into
   * the set merges each pair with its reverse; skills a, b and c give the keys for ab, ac and bc,
   * which is n(n-1)/2.
   */
  private static Iterable<String> getDoubleSkillKeys(Iterable<String> skills) {
    Set<String> keys = Sets.newHashSet();
    for (String first : skills) {
      for (String second : skills) {
        if (!second.equals(first)) {
          keys.add(WorkoutProxy.skillsKeyJoiner.join(
              skillKeyOrder.sortedCopy(Lists.newArrayList(first, second))
          ));
        }
      }
    }
    return keys;
  }

  /**
   * Works the same way for triples, giving n choose 3 keys after n cubed iterations; four skills
   * give four keys.
   */
  private static Iterable<String> getTripleSkillKeys(Iterable<String> skills) {
    Set<String> keys = Sets.newHashSet();
    for (String first : skills) {
      for (String second : skills) {
        if (!second.equals(first)) {
          for (String third : skills) {
            if (!third.equals(first) && !third.equals(second)) {
              keys.add(WorkoutProxy.skillsKeyJoiner.join(
                  skillKeyOrder.sortedCopy(Lists.newArrayList(first, second, third))
              ));
            }
          }
        }
      }
    }
    return keys;
  }

  /**
   * Takes column 0 of each row that CsvRows yields and rethrows any IOException unchecked.
   */
  private static List<String> readSkills(String fileName) {
    List<String> skills = Lists.newArrayList();
    try (InputStream is = new FileInputStream(fileName)) {
      Iterable<String[]> lines = new CsvRows()
          .read(is);
      for (String[] line : lines) {
        skills.add(line[0]);
      }
    } catch (IOException e) {
      throw new RuntimeException("Problems reading skills", e);
    }
    return skills;
  }
}
