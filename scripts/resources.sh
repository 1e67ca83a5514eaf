#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies that maven-dependency-plugin copied
# to target/aars/{compile,test}, puts their classes on the class paths (target/classes,
# target/test-classes), and runs aapt over src/main/res, the AARs' res and src/main/assets, making R.java files
# and target/resources.ap_. Only changed R.java files are copied into the compile root.
# Usage: resources.sh <project dir> <target dir>
set -e
cd "$1"; t="$2"; a="$t/aar"; gen="$t/generated-sources/r"
mkdir -p "$t/empty-sourcepath" "$a" "$t/classes" "$t/test-classes" "$t/r" "$gen"
res=(); pkgs=()
for scope in compile test; do
  for f in "$t/aars/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$a/$(basename "$f" .aar)"; out="$t/classes"; [ $scope = test ] && out="$t/test-classes"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -e "$j" ] || unzip -q -o "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ] # 11: nothing but META-INF
      done
    fi
    if [ $scope = compile ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf "$t/r"; mkdir -p "$t/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/r" -A src/main/assets -F "$t/resources.ap_"
cd "$t/r"; for r in $(find . -name R.java); do mkdir -p "$gen/$(dirname $r)"; cmp -s "$r" "$gen/$r" || cp "$r" "$gen/$r"; done
