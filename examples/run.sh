#!/usr/bin/env bash
# Starts the app under Robolectric from a plain main() and prints its main screen.
# Usage: examples/run.sh                                   demo mode
#        examples/run.sh HOST PORT [GROUP USER PASSWORD]   against a server, e.g. the stand-in:
#          java stubs/StubServer.java 8089 &  examples/run.sh 127.0.0.1 8089 1 technik heslo
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp -Dmdep.includeScope=test
CP="target/test-classes:target/classes:$(cat target/test.cp)"
mkdir -p examples/out
javac -encoding UTF-8 -d examples/out -cp "$CP" examples/StartApp.java
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -cp "examples/out:$CP" \
  com.rallelia.evispro.StartApp "$@"
