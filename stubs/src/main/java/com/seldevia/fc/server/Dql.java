package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfTime;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): the DQL statements the
 * project sends, run on the stand-in's objects and type registry: select (joins of two types,
 * distinct, count, order by), update ... object set / setfile, delete, create / alter / drop type.
 * A statement outside these shapes, or naming an unknown type or attribute, fails.
 */
public class Dql
{
    public Dql(Docbase docbase)
    {
        m_docbase = docbase;
    }

    public List<ObjState> run(String dql) throws DfException
    {
        m_dql = dql;
        m_tokens = tokenize(dql);
        m_pos = 0;
        List<ObjState> retval;
        if (accept("select"))
            retval = select();
        else if (accept("update"))
            retval = update();
        else if (accept("delete"))
            retval = delete();
        else if (accept("create"))
            retval = Types.create(this);
        else if (accept("alter"))
            retval = Types.alter(this);
        else if (accept("drop"))
            retval = Types.drop(this);
        else
            throw error();
        if (m_pos < m_tokens.size())
            throw error();
        return retval;
    }

    // ---------------------------------------------------------------- tokens

    private static List<String> tokenize(String dql) throws DfException
    {
        ArrayList<String> retval = new ArrayList<String>();
        int i = 0;
        while (i < dql.length())
        {
            char c = dql.charAt(i);
            if (Character.isWhitespace(c))
                i++;
            else if (c == '\'')
            {
                StringBuffer text = new StringBuffer("'");
                i++;
                while (true)
                {
                    if (i >= dql.length())
                        throw new DfException(597, "end of string in", dql, null);
                    if (dql.charAt(i) == '\'' && i + 1 < dql.length() && dql.charAt(i + 1) == '\'')
                    {
                        text.append('\'');
                        i += 2;
                    }
                    else if (dql.charAt(i) == '\'')
                    {
                        i++;
                        break;
                    }
                    else
                        text.append(dql.charAt(i++));
                }
                retval.add(text.toString());
            }
            else if (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-' && i + 1 < dql.length() && Character.isDigit(dql.charAt(i + 1)))
            {
                int start = i++;
                while (i < dql.length() && (Character.isLetterOrDigit(dql.charAt(i)) || dql.charAt(i) == '_' || dql.charAt(i) == '.'))
                    i++;
                retval.add(dql.substring(start, i));
            }
            else if ((c == '<' || c == '>' || c == '!') && i + 1 < dql.length() && (dql.charAt(i + 1) == '=' || dql.charAt(i + 1) == '>'))
            {
                retval.add(dql.substring(i, i + 2));
                i += 2;
            }
            else
            {
                retval.add(String.valueOf(c));
                i++;
            }
        }
        return retval;
    }

    DfException error()
    {
        String near = m_pos < m_tokens.size() ? m_tokens.get(m_pos) : "end";
        return new DfException(597, "DQL syntax near '" + near + "' in", m_dql, null);
    }

    String peek()
    {
        return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : "";
    }

    boolean accept(String word)
    {
        if (peek().equalsIgnoreCase(word))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    void expect(String word) throws DfException
    {
        if (!accept(word))
            throw error();
    }

    String word() throws DfException
    {
        String retval = peek();
        if (retval.length() == 0 || !(Character.isLetterOrDigit(retval.charAt(0)) || retval.charAt(0) == '_'))
            throw error();
        m_pos++;
        return retval;
    }

    /** A string literal's text, or NULL as "". */
    String string() throws DfException
    {
        if (accept("null"))
            return "";
        String retval = peek();
        if (!retval.startsWith("'"))
            throw error();
        m_pos++;
        return retval.substring(1);
    }

    // ---------------------------------------------------------------- select

    private static class Item
    {
        String m_column;
        String m_name;
        boolean m_count;
    }

    private List<ObjState> select() throws DfException
    {
        boolean distinct = accept("distinct");
        ArrayList<Item> items = new ArrayList<Item>();
        do
        {
            Item item = new Item();
            if (accept("count"))
            {
                expect("(");
                accept("distinct");
                item.m_column = accept("*") ? "r_object_id" : word();
                expect(")");
                item.m_count = true;
                item.m_name = "count";
            }
            else
            {
                item.m_column = accept("*") ? "*" : word();
                item.m_name = item.m_column.substring(item.m_column.indexOf('.') + 1);
            }
            if (accept("as"))
                item.m_name = word();
            items.add(item);
        }
        while (accept(","));
        expect("from");
        LinkedHashMap<String, List<ObjState>> sources = new LinkedHashMap<String, List<ObjState>>();
        do
        {
            String type = word();
            String alias = type;
            if (!isKeyword(peek()) && !peek().equals(",") && peek().length() > 0 && !peek().equals(")"))
                alias = word();
            sources.put(alias.toLowerCase(), m_docbase.objectsOf(type));
        }
        while (accept(","));
        Expr where = accept("where") ? or() : null;

        // every combination of the sources' objects that the where clause keeps
        List<Map<String, ObjState>> matches = new ArrayList<Map<String, ObjState>>();
        matches.add(new LinkedHashMap<String, ObjState>());
        for (Map.Entry<String, List<ObjState>> source : sources.entrySet())
        {
            List<Map<String, ObjState>> next = new ArrayList<Map<String, ObjState>>();
            for (Map<String, ObjState> match : matches)
            {
                for (ObjState state : source.getValue())
                {
                    Map<String, ObjState> row = new LinkedHashMap<String, ObjState>(match);
                    row.put(source.getKey(), state);
                    next.add(row);
                }
            }
            matches = next;
        }
        ArrayList<Map<String, ObjState>> kept = new ArrayList<Map<String, ObjState>>();
        for (Map<String, ObjState> row : matches)
        {
            if (where == null || where.test(row))
                kept.add(row);
        }

        ArrayList<ObjState> rows = new ArrayList<ObjState>();
        if (items.get(0).m_count)
        {
            ObjState row = new ObjState(null, null);
            row.column(items.get(0).m_name, 1, false, Integer.valueOf(kept.size()));
            rows.add(row);
        }
        else
        {
            boolean byObject = false;
            for (Item item : items)
                byObject |= item.m_name.equalsIgnoreCase("r_object_id") || item.m_column.equals("*");
            for (Map<String, ObjState> match : kept)
                rows.addAll(project(items, match, byObject));
        }
        if (distinct)
        {
            HashSet<String> seen = new HashSet<String>();
            ArrayList<ObjState> unique = new ArrayList<ObjState>();
            for (ObjState row : rows)
            {
                StringBuffer key = new StringBuffer();
                for (String name : row.m_attrs.keySet())
                    key.append(ObjState.text(row.m_values.get(name))).append('\u0001');
                if (seen.add(key.toString()))
                    unique.add(row);
            }
            rows = unique;
        }
        if (accept("order"))
        {
            expect("by");
            final ArrayList<String> keys = new ArrayList<String>();
            final ArrayList<Boolean> descending = new ArrayList<Boolean>();
            do
            {
                String key = word();
                keys.add(key.substring(key.indexOf('.') + 1).toLowerCase());
                descending.add(Boolean.valueOf(accept("desc")));
                accept("asc");
            }
            while (accept(","));
            final ArrayList<ObjState> sorted = rows;
            Collections.sort(sorted, (a, b) -> {
                for (int i = 0; i < keys.size(); i++)
                {
                    int c;
                    try
                    {
                        c = compare(a.get(keys.get(i), 0), b.get(keys.get(i), 0));
                    }
                    catch (DfException e)
                    {
                        c = 0;
                    }
                    if (c != 0)
                        return descending.get(i).booleanValue() ? -c : c;
                }
                return 0;
            });
        }
        return rows;
    }

    /** The row's columns; repeating ones give a row per value unless the object itself is selected. */
    private List<ObjState> project(List<Item> items, Map<String, ObjState> match, boolean byObject) throws DfException
    {
        ArrayList<ObjState> retval = new ArrayList<ObjState>();
        int count = 1;
        if (!byObject)
        {
            for (Item item : items)
            {
                Column column = column(item.m_column, match);
                if (column.m_def.m_repeating)
                    count = Math.max(count, column.m_state.values(column.m_def.m_name).size());
            }
        }
        for (int i = 0; i < count; i++)
        {
            ObjState row = new ObjState(null, null);
            for (Item item : items)
            {
                if (item.m_column.equals("*"))
                {
                    ObjState state = match.values().iterator().next();
                    for (AttrDef def : state.attrs().values())
                        row.column(def.m_name, def.m_type, def.m_repeating, new ArrayList<Object>(state.values(def.m_name)));
                    row.m_content = state.m_content;
                    continue;
                }
                Column column = column(item.m_column, match);
                AttrDef def = column.m_def;
                if (def.m_repeating && byObject)
                    row.column(item.m_name, def.m_type, true, new ArrayList<Object>(column.m_state.values(def.m_name)));
                else
                    row.column(item.m_name, def.m_type, false, column.m_state.get(def.m_name, def.m_repeating ? i : 0));
            }
            retval.add(row);
        }
        return retval;
    }

    private static class Column
    {
        ObjState m_state;
        AttrDef m_def;
    }

    private Column column(String name, Map<String, ObjState> match) throws DfException
    {
        Column retval = new Column();
        int dot = name.indexOf('.');
        if (dot != -1)
        {
            retval.m_state = match.get(name.substring(0, dot).toLowerCase());
            if (retval.m_state == null)
                throw new DfException(597, "alias", name, null);
            retval.m_def = retval.m_state.attr(name.substring(dot + 1));
            return retval;
        }
        for (ObjState state : match.values())
        {
            if (state.hasAttr(name))
            {
                retval.m_state = state;
                retval.m_def = state.attr(name);
                return retval;
            }
        }
        throw new DfException(597, "attribute", name, null);
    }

    private static boolean isKeyword(String word)
    {
        return word.equalsIgnoreCase("where") || word.equalsIgnoreCase("order") || word.equalsIgnoreCase("object")
            || word.equalsIgnoreCase("objects");
    }

    // ---------------------------------------------------------------- where

    interface Expr
    {
        boolean test(Map<String, ObjState> row) throws DfException;
    }

    interface Operand
    {
        List<Object> values(Map<String, ObjState> row) throws DfException;
    }

    Expr or() throws DfException
    {
        final Expr left = and();
        if (!accept("or"))
            return left;
        final Expr right = or();
        return row -> left.test(row) || right.test(row);
    }

    private Expr and() throws DfException
    {
        final Expr left = not();
        if (!accept("and"))
            return left;
        final Expr right = and();
        return row -> left.test(row) && right.test(row);
    }

    private Expr not() throws DfException
    {
        if (accept("not"))
        {
            final Expr inner = not();
            return row -> !inner.test(row);
        }
        if (peek().equals("(") && !m_tokens.get(m_pos + 1).equalsIgnoreCase("select"))
        {
            m_pos++;
            Expr inner = or();
            expect(")");
            return inner;
        }
        final boolean any = accept("any");
        final Operand left = operand();
        if (peek().equalsIgnoreCase("true") || peek().equalsIgnoreCase("false") || left == null)
            throw error();
        final boolean negate = accept("not");
        if (accept("like"))
        {
            final Operand pattern = operand();
            return row -> negate != match(any, left.values(row), (value, i) -> like(ObjState.text(value), ObjState.text(pattern.values(row).get(0))));
        }
        if (accept("in"))
        {
            expect("(");
            final ArrayList<Operand> list = new ArrayList<Operand>();
            final Dql sub;
            if (peek().equalsIgnoreCase("select"))
            {
                int start = m_pos;
                int depth = 0;
                while (!(depth == 0 && peek().equals(")")))
                {
                    if (peek().equals("("))
                        depth++;
                    if (peek().equals(")"))
                        depth--;
                    if (peek().length() == 0)
                        throw error();
                    m_pos++;
                }
                StringBuffer text = new StringBuffer();
                for (int i = start; i < m_pos; i++)
                    text.append(m_tokens.get(i).startsWith("'") ? "'" + DfUtil.escapeQuotedString(m_tokens.get(i).substring(1)) + "'" : m_tokens.get(i)).append(' ');
                sub = new Dql(m_docbase);
                sub.m_subquery = text.toString();
            }
            else
            {
                sub = null;
                do
                    list.add(operand());
                while (accept(","));
            }
            expect(")");
            return row -> {
                final HashSet<String> set = new HashSet<String>();
                if (sub != null)
                {
                    for (ObjState each : sub.run(sub.m_subquery))
                        set.add(ObjState.text(each.get(each.m_attrs.keySet().iterator().next(), 0)));
                }
                for (Operand each : list)
                    set.add(ObjState.text(each.values(row).get(0)));
                return negate != match(any, left.values(row), (value, i) -> set.contains(ObjState.text(value)));
            };
        }
        final String op = peek();
        if (!(op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">=")))
            throw error();
        m_pos++;
        final Operand right = operand();
        return row -> match(any, left.values(row), (value, i) -> {
            int c = compare(value, right.values(row).get(0));
            switch (op)
            {
                case "=": return c == 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: return c != 0;
            }
        });
    }

    interface Test
    {
        boolean test(Object value, int index) throws DfException;
    }

    private static boolean match(boolean any, List<Object> values, Test test) throws DfException
    {
        if (!any)
            return test.test(values.isEmpty() ? "" : values.get(0), 0);
        for (int i = 0; i < values.size(); i++)
        {
            if (test.test(values.get(i), i))
                return true;
        }
        return false;
    }

    private Operand operand() throws DfException
    {
        final String token = peek();
        if (token.startsWith("'"))
        {
            m_pos++;
            return constant(token.substring(1));
        }
        if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false"))
        {
            m_pos++;
            return constant(Boolean.valueOf(token.equalsIgnoreCase("true")));
        }
        if (token.equalsIgnoreCase("date"))
        {
            m_pos++;
            expect("(");
            Object value;
            if (accept("now") || accept("today"))
                value = new DfTime();
            else
            {
                String text = string();
                String pattern = accept(",") ? string() : DfTime.s_defaultPattern;
                value = new DfTime(text, pattern);
                if (((IDfTime) value).isNullDate() && !text.equalsIgnoreCase("nulldate"))
                    throw new DfException(513, "date('" + text + "', '" + pattern + "')", null, null);
            }
            expect(")");
            return constant(value);
        }
        if (token.length() > 0 && (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-'))
        {
            m_pos++;
            return constant(Double.valueOf(token));
        }
        final String name = word();
        return row -> {
            Column column = column(name, row);
            if (column.m_def.m_name.equals("r_object_id") && column.m_state.m_id != null)
            {
                ArrayList<Object> id = new ArrayList<Object>();
                id.add(column.m_state.m_id);
                return id;
            }
            return column.m_state.values(column.m_def.m_name);
        };
    }

    private static Operand constant(Object value)
    {
        final ArrayList<Object> values = new ArrayList<Object>();
        values.add(value);
        return row -> values;
    }

    private static boolean like(String text, String pattern)
    {
        StringBuffer regex = new StringBuffer();
        for (char c : pattern.toCharArray())
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    /** Compares as booleans, numbers or times when either side is one, else as text. */
    static int compare(Object a, Object b)
    {
        if (a instanceof Boolean || b instanceof Boolean)
            return Boolean.compare(toBoolean(a), toBoolean(b));
        if (a instanceof Number || b instanceof Number)
        {
            try
            {
                return Double.compare(Double.parseDouble(ObjState.text(a)), Double.parseDouble(ObjState.text(b)));
            }
            catch (NumberFormatException e)
            {
                return ObjState.text(a).compareTo(ObjState.text(b));
            }
        }
        if (a instanceof IDfTime || b instanceof IDfTime)
        {
            long x = time(a), y = time(b);
            return Long.compare(x, y);
        }
        return ObjState.text(a).compareTo(ObjState.text(b));
    }

    private static boolean toBoolean(Object value)
    {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : ((Boolean) ObjState.convert(0, value)).booleanValue();
    }

    private static long time(Object value)
    {
        IDfTime time = (IDfTime) ObjState.convert(4, value);
        return time.isNullDate() ? Long.MIN_VALUE : time.getDate().getTime();
    }

    // ---------------------------------------------------------------- update and delete

    private List<ObjState> update() throws DfException
    {
        String type = word();
        if (!accept("object"))
            expect("objects");
        final ArrayList<Object[]> changes = new ArrayList<Object[]>();
        do
        {
            if (accept("set"))
            {
                String name = word();
                expect("=");
                changes.add(new Object[] {"set", name, operand()});
            }
            else if (accept("setfile"))
            {
                String path = string();
                expect("with");
                expect("content_format");
                expect("=");
                changes.add(new Object[] {"setfile", path, string()});
            }
            else
                throw error();
        }
        while (accept(","));
        List<ObjState> targets = matching(type);
        // a file that is not on the server host updates nothing
        for (Object[] change : changes)
        {
            if (change[0].equals("setfile") && !m_docbase.hostFile((String) change[1]).isFile())
                return count("objects_updated", 0);
        }
        for (ObjState view : targets)
        {
            // the change goes to the saved object and to its working state alike
            ObjState target = m_docbase.find(view.m_id);
            for (Object[] change : changes)
            {
                if (change[0].equals("set"))
                {
                    Object value = ((Operand) change[2]).values(null).get(0);
                    view.set((String) change[1], 0, value);
                    target.set((String) change[1], 0, value);
                }
                else
                {
                    try
                    {
                        target.m_content = Files.readAllBytes(m_docbase.hostFile((String) change[1]).toPath());
                    }
                    catch (java.io.IOException e)
                    {
                        throw new DfException(597, "file", (String) change[1], null);
                    }
                    view.set("a_content_type", 0, change[2]);
                    target.set("a_content_type", 0, change[2]);
                }
            }
        }
        return count("objects_updated", targets.size());
    }

    private List<ObjState> delete() throws DfException
    {
        if (!accept("from"))
        {
            String type = word();
            expect("object");
            List<ObjState> targets = matching(type);
            for (ObjState target : targets)
                m_docbase.destroy(target);
            return count("objects_deleted", targets.size());
        }
        List<ObjState> targets = matching(word());
        for (ObjState target : targets)
            m_docbase.destroy(target);
        return count("rows_deleted", targets.size());
    }

    /** The objects of the type that the rest of the statement's where clause keeps. */
    private List<ObjState> matching(String type) throws DfException
    {
        Expr where = accept("where") ? or() : null;
        ArrayList<ObjState> retval = new ArrayList<ObjState>();
        for (ObjState state : m_docbase.objectsOf(type))
        {
            Map<String, ObjState> row = new LinkedHashMap<String, ObjState>();
            row.put(type.toLowerCase(), state);
            if (where == null || where.test(row))
                retval.add(state);
        }
        return retval;
    }

    static List<ObjState> count(String name, int value) throws DfException
    {
        return row(name, 1, Integer.valueOf(value));
    }

    /** One row of one column. */
    static List<ObjState> row(String name, int type, Object value) throws DfException
    {
        ObjState row = new ObjState(null, null);
        row.column(name, type, false, value);
        ArrayList<ObjState> retval = new ArrayList<ObjState>();
        retval.add(row);
        return retval;
    }

    final Docbase m_docbase;
    private String m_dql;
    private String m_subquery;
    private List<String> m_tokens;
    private int m_pos;
}
