#!/usr/bin/env bash
# Start command: builds the app, starts the stand-in platform server and prosody (chat, seeded users
# registered, XMPP_PORT) on this machine, launches the app under Robolectric from its manifest, prints
# the texts on its screen and saves target/screens/start.png. VERSION picks the build (clover.version).
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8080} xport=${XMPP_PORT:-5222}
mvn -B -q -DskipTests test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
for u in 101 201 301 302; do prosodyctl --config prosody/prosody.cfg.lua register $u localhost YOUR_XMPP_PASSWORD; done
XMPP_PORT=$xport prosody --config prosody/prosody.cfg.lua -F &
xmpp=$!
java -Dxmpp.port="$xport" -Dclover.version="${VERSION:-SHENZHENJXT}" -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" server.PlatformServer "$port" stubs/server/seed.json &
server=$!
trap 'kill $server $xmpp' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dclover.host="http://127.0.0.1:$port/" -Dclover.version="${VERSION:-SHENZHENJXT}"
