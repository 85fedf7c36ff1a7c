#!/usr/bin/env bash
# Writes an aapt public.xml that pins every resource id of a given R.java.
#
#   tools/public-xml.sh <path/to/R.java> <output/values/public.xml>
#
# For each inner class `public static final class TYPE { ... }` of R.java, every field
# `public static [final] int NAME = 0x7f......;` becomes
# `<public type="TYPE" name="NAME" id="0x7f......"/>`.
# `styleable` is skipped whole: its int[] fields are arrays, and its int fields are indices into
# them, not resource ids (the attributes themselves are pinned through the `attr` class).
# int[] fields of any other class are skipped too.
# The output is meant for a separate resource folder passed to aapt as an extra `-S` before the
# app's own res folder (it must not be committed under src/main/res).
set -eu

if [ "$#" -ne 2 ]; then
    echo "usage: $0 <R.java> <public.xml>" >&2
    exit 2
fi
rjava=$1
out=$2

if [ ! -f "$rjava" ]; then
    echo "$0: no such file: $rjava" >&2
    exit 1
fi

mkdir -p "$(dirname "$out")"
tmp="$out.tmp.$$"
trap 'rm -f "$tmp"' EXIT

awk '
    # Handles one piece of a line that holds no brace.
    function piece(text,    decl, f, name, id) {
        if (depth == 1 && match(text, /class[ \t]+[A-Za-z_][A-Za-z0-9_]*/)) {
            decl = substr(text, RSTART, RLENGTH)
            sub(/^class[ \t]+/, "", decl)
            pending = decl
        }
        if (depth == 2 && type != "" && type != "styleable" && text !~ /int[ \t]*\[[ \t]*\]/ \
            && match(text, /static[ \t]+(final[ \t]+)?int[ \t]+[A-Za-z_][A-Za-z0-9_]*[ \t]*=[ \t]*0[xX][0-9a-fA-F]+/)) {
            f = substr(text, RSTART, RLENGTH)
            sub(/^static[ \t]+(final[ \t]+)?int[ \t]+/, "", f)
            name = f; sub(/[ \t]*=.*$/, "", name)
            id = f; sub(/^.*=[ \t]*/, "", id)
            printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, tolower(id)
            n++
        }
    }
    BEGIN {
        depth = 0; type = ""; pending = ""; n = 0; incomment = 0
        print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        print "<!-- Generated from R.java by tools/public-xml.sh; do not edit. -->"
        print "<resources>"
    }
    {
        line = $0
        # Drop comments (block comments may span lines; javadoc may hold braces).
        out = ""
        while (line != "") {
            if (incomment) {
                if (match(line, /\*\//)) { line = substr(line, RSTART + 2); incomment = 0 }
                else line = ""
            } else if (match(line, /\/\*|\/\//)) {
                out = out substr(line, 1, RSTART - 1)
                if (substr(line, RSTART, 2) == "//") line = ""
                else { line = substr(line, RSTART + 2); incomment = 1 }
            } else { out = out line; line = "" }
        }
        line = out
        # Walk the line brace by brace so that a class and its first field may share a line.
        while (match(line, /[{}]/)) {
            at = RSTART   # piece() runs match() too, which resets RSTART
            brace = substr(line, at, 1)
            piece(substr(line, 1, at - 1))
            if (brace == "{") {
                depth++
                if (depth == 2) { type = pending; pending = "" }
            } else {
                depth--
                if (depth < 2) type = ""
            }
            line = substr(line, at + 1)
        }
        piece(line)
    }
    END {
        print "</resources>"
        if (n == 0) { print "public-xml.sh: no resource ids found" > "/dev/stderr"; exit 1 }
    }
' "$rjava" > "$tmp"

mv "$tmp" "$out"
trap - EXIT
