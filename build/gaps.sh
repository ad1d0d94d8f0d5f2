#!/usr/bin/env bash
# The whole-tree compile: every file of src/main/java, with stubs/ and R, for the list of gaps.
# Usage: build/gaps.sh [OUT_DIR] | ../shared/gaps     (run `mvn -B compile` once first)
set -eu
base=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$base/target/gaps}
rm -rf "$out" && mkdir -p "$out/classes"
[ -f "$base/target/classpath.txt" ] || (cd "$base" && mvn -q -B dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile >&2)
bash "$base/build/resources.sh" "$base" "$base/target" "$out/r" >&2
cp=$(cat "$base/target/classpath.txt"):$(ls "$base"/target/aars/*/classes.jar "$base"/target/aars/*/libs/*.jar 2>/dev/null | tr '\n' ':')
find "$base/src/main/java" "$base/stubs/main" "$out/r" -name '*.java' > "$out/files.txt"
javac -J-Xmx6g -d "$out/classes" -cp "$cp" -sourcepath "$out/none" -encoding UTF-8 -nowarn \
    -source 17 -target 17 -Xmaxerrs 100000 @"$out/files.txt" 2>&1 | sed "s|^$base/||" || true
