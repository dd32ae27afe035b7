#!/usr/bin/env bash
# Called by pom.xml with the AAR files: unpacks them, puts their classes on the class path, patches
# what Debian's aapt (v1) refuses, and makes R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes
for a in "$@"; do unzip -qo "$a" -d "target/aar/$(basename "$a" .aar)"; done
cd target/aar
for j in */classes.jar */libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d ../classes; done
sed -i 's/<id name=/<item type="id" name=/g' */res/values/values.xml
v7=$(echo appcompat-v7-*)
# Enum and flag attributes are defined by androidx too: keep one definition.
perl -0pi -e 's#<attr [^>/]*name="([^"]+)"[^>/]*>.*?</attr>#<attr name="$1"/>#gs' "$v7"/res/values/values.xml support-compat-*/res/values/values.xml
# Its layouts share names with androidx appcompat's: give them a prefix, taken off again in its R below.
for f in "$v7"/res/layout*/*.xml; do mv "$f" "${f%/*}/sv7${f##*/}"; done
find "$v7"/res -name '*.xml' -exec sed -i 's#@layout/#@layout/sv7#g' {} +
cd ../..
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(printf -- '-S %s ' target/aar/*/res) \
    --custom-package uni.darius.io.video \
    --extra-packages "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/resources.ap_
perl -0pi -e 's{(class layout \{)(.*?\n    \})}{my ($h, $b) = ($1, $2); my %p = map { $_ => 1 } $b =~ /int sv7(\w+)=/g;
    $b =~ s/\n[^\n]*int (\w+)=[^\n]*/$p{$1} ? "" : $&/ge; $b =~ s/int sv7/int /g; "$h$b"}se' \
    target/generated-sources/r/android/support/v7/appcompat/R.java
