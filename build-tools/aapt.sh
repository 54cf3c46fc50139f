#!/bin/bash
# Compiles the app's resources + the resources of every .aar in AAR_DIR with Debian's aapt (v1) against the
# Android 10 (API 29) framework-res, producing:
#   <gen>/**/R.java                 R of the app package (aapt), of every library package (LibraryRGen, the
#                                   library's own symbols) and of every EXTRA_R_PACKAGES entry (the whole set)
#   <work>/resources.apk            resource apk (resources.arsc + compiled res + binary manifest + assets)
#   <work>/AndroidManifest.xml      the text manifest given to Robolectric (package/uses-sdk injected if absent)
#   <work>/R.txt                    symbol list of the app (= every resource: app + all libraries)
# usage: aapt.sh AAR_DIR MANIFEST RES_DIR ASSETS_DIR PACKAGE MIN_SDK TARGET_SDK GEN_DIR WORK_DIR [EXTRA_R_PACKAGES]
#   EXTRA_R_PACKAGES: comma-separated packages whose R class must carry the app's full resource set (same ids as
#                     PACKAGE.R); a library package listed here gets the full set too (a superset of its own).
set -euo pipefail
aar_dir=$1 manifest=$2 res=$3 assets=$4 pkg=$5 min_sdk=$6 target_sdk=$7 gen=$8 work=$9 extra=${10:-}
here=$(cd "$(dirname "$0")" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$manifest" ] || { echo "missing $manifest" >&2; exit 1; }

mkdir -p "$work/aar" "$work/assets" "$gen"

# 1. unpack res/, assets/, AndroidManifest.xml and R.txt of each AAR (once per AAR file), apply aapt1 rewrites.
#    Overlay priority of library resources = file-name order; step 2 checks that no two libraries define the
#    same resource, which is when that order would matter.
S_ARGS=() LIB_R=() LIB_RES=()
shopt -s nullglob
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$work/aar/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] && bash "$here/aapt1-compat.sh" "$dir/res"
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then S_ARGS+=(-S "$dir/res"); LIB_RES+=("$dir/res"); fi
  [ -d "$dir/assets" ] && cp -r -n "$dir/assets/." "$work/assets/"
  p=$(perl -0ne 'print $1 if /<manifest\b[^>]*?\bpackage="([^"]+)"/s' "$dir/AndroidManifest.xml" 2>/dev/null || true)
  if [ -n "$p" ] && [ "$p" != "$pkg" ]; then LIB_R+=("$p=$dir/R.txt"); fi
done
[ ${#LIB_R[@]} -gt 0 ] || { echo "aapt.sh: no .aar in $aar_dir" >&2; exit 1; }
[ -d "$assets" ] && cp -r "$assets/." "$work/assets/"

# 2. warn if two libraries define the same resource (then their relative -S order would decide which one wins)
perl -e '
  my %by;
  for my $r (@ARGV) {
    (my $lib = $r) =~ s{.*/([^/]+)/res$}{$1};
    for my $f (glob("$r/*/*")) {
      my ($d, $file) = $f =~ m{([^/]+)/([^/]+)$};
      if ($d !~ /^values/) { (my $n = $file) =~ s/\..*//; push @{$by{"$d/$n"}}, $lib; next }
      open my $h, "<", $f or next; local $/; my $x = <$h>; $x =~ s/<!--.*?-->//gs;
      my $depth = 0;
      while ($x =~ m{<(/?)([A-Za-z][\w-]*)\b([^>]*?)(/?)>}g) {
        my ($close, $tag, $attrs, $self) = ($1, $2, $3, $4);
        if ($close) { $depth--; next }
        if ($depth == 1 && $tag ne "attr" && $attrs =~ /\bname="([^"]+)"/) {
          my $n = $1; my $t = $attrs =~ /\btype="([^"]+)"/ ? $1 : $tag;
          push @{$by{"$d/$t/$n"}}, $lib;
        }
        $depth++ unless $self;
      }
    }
  }
  my @dups = grep { my %u = map { $_ => 1 } @{$by{$_}}; keys(%u) > 1 } sort keys %by;
  printf STDERR "aapt.sh: warning: %d resource(s) defined by more than one library; the first library in file-name order wins, e.g. %s\n",
    scalar(@dups), join("; ", map { "$_ (" . join(", ", @{$by{$_}}) . ")" } @dups[0 .. ($#dups < 4 ? $#dups : 4)]) if @dups;
' "${LIB_RES[@]}"

# 3. manifest: inject package= and <uses-sdk> when the source manifest leaves them to the build system
perl -0pe '
  (my $code = $_) =~ s/<!--.*?-->//gs;    # ignore comments when looking for existing elements/attributes
  s/(<manifest\b)(?![^>]*\bpackage=)/$1 package="'"$pkg"'"/s;
  s/(<manifest\b[^>]*>)/$1\n    <uses-sdk android:minSdkVersion="'"$min_sdk"'" android:targetSdkVersion="'"$target_sdk"'"\/>/s unless $code =~ /<uses-sdk\b/;
' "$manifest" > "$work/AndroidManifest.xml"
mpkg=$(perl -0ne 'print $1 if /<manifest\b[^>]*?\bpackage="([^"]+)"/s' "$work/AndroidManifest.xml")
[ "$mpkg" = "$pkg" ] || echo "aapt.sh: warning: manifest package $mpkg differs from $pkg (aapt writes $mpkg.R)" >&2

# 4. aapt: the app's R.java + R.txt and the resource apk
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$work/AndroidManifest.xml" \
  -I "$framework" \
  -S "$res" "${S_ARGS[@]}" \
  -A "$work/assets" \
  -J "$gen" \
  --output-text-symbols "$work" \
  -F "$work/resources.apk"
echo "aapt: app + $(( ${#S_ARGS[@]} / 2 )) library res dirs -> $work/resources.apk"

# 5. one R class per library package (its own symbols) and per extra package (all symbols), with the app's ids
IFS=',' read -r -a EXTRA <<< "$extra" || true
for p in "${EXTRA[@]}"; do p=${p//[[:space:]]/}; if [ -n "$p" ] && [ "$p" != "$pkg" ]; then LIB_R+=("$p=*"); fi; done
java "$here/LibraryRGen.java" "$work/R.txt" "$gen" "${LIB_R[@]}"
