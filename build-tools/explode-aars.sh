#!/bin/bash
# Extracts classes.jar and libs/*.jar of every .aar in AAR_DIR into one class directory.
# The pom runs it twice: main AARs -> target/classes (the compile class path of kotlinc and javac and the test
# class path of surefire), Robolectric's AARs -> target/test-classes.
# usage: explode-aars.sh AAR_DIR DEST_CLASSES_DIR
set -euo pipefail
src=$1 dest=$2
mkdir -p "$dest"
[ -d "$src" ] || { echo "explode-aars: no directory $src" >&2; exit 1; }
# unzip exit 1 = warning (e.g. an empty classes.jar, as in fresco:soloader), 11 = no matching entry (no libs/)
unzip_ok() { unzip -qq "$@" 2>/dev/null || { rc=$?; [ $rc -eq 1 ] || [ $rc -eq 11 ] || { echo "explode-aars: unzip $* failed: $rc" >&2; return 1; }; }; }
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
stamps="$dest/META-INF/aar-stamps"; mkdir -p "$stamps"   # lives and dies with the classes it describes
shopt -s nullglob
n=0 total=0
for aar in "$src"/*.aar; do
  total=$((total+1))
  stamp="$stamps/$(basename "$aar").stamp"
  [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && continue
  rm -rf "${tmp:?}"/*; unzip_ok -o "$aar" classes.jar 'libs/*.jar' -d "$tmp"
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    unzip_ok -o "$j" -x 'META-INF/MANIFEST.MF' -d "$dest"
  done
  touch "$stamp"; n=$((n+1))
done
[ "$total" -gt 0 ] || { echo "explode-aars: no .aar in $src" >&2; exit 1; }
echo "explode-aars: $n of $total AAR(s) extracted into $dest"
