#!/bin/bash
# Rewrites aapt2-only resource syntax into the exact aapt1 equivalent, in place, in the given res dirs.
# Only ever run on unpacked AAR copies under target/, never on sources.
for r in "$@"; do
  find "$r" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$r" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -E \
    -e 's#="@id/#="@+id/#g'
  # <macro name="x">value</macro> (aapt2 compile-time substitution): expand @macro/x everywhere, drop the macros
  if grep -rqs '<macro ' "$r"; then
    find "$r" -name '*.xml' -type f -print0 | xargs -0 perl -0 -i -e '
      my (%m, @files);
      for my $f (@ARGV) { open my $h, "<", $f or die; local $/; my $c = <$h>; push @files, [$f, $c];
        while ($c =~ /<macro\s+name="([^"]+)"\s*>([^<]*)<\/macro>/g) { $m{$1} = $2 } }
      for (1..10) { for my $k (keys %m) { $m{$k} =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge } }
      for my $fc (@files) { my ($f, $c) = @$fc; my $o = $c;
        $c =~ s/[ \t]*<macro\s+name="[^"]+"\s*>[^<]*<\/macro>[ \t]*\n?//g;
        $c =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
        if ($c ne $o) { open my $h, ">", $f or die; print $h $c; close $h } }'
  fi
done
