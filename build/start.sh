#!/usr/bin/env bash
# The start command: runs the app under Robolectric (build first: mvn -B test).
# Arguments are user steps, see README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
R=$HOME/.m2/repository
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir=$R/org/robolectric/android-all/15-robolectric-14663667-2 \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.cydenix.start.StartApp "$@"
