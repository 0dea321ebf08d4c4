#!/usr/bin/env bash
# Starts the stand-ins (see README): the chat server (prosody) and the backend stand-in; runs the given command;
# stops them by pid. buildDir (default target) names the build folder, as mvn -DbuildDir does.
# With no command it keeps them running until interrupted.
set -euo pipefail
cd "$(dirname "$0")/.."
b=$(realpath -m "${buildDir:-target}")
x=$b/xmpp
pids=()
stop() {
	for p in "${pids[@]:-}"; do [ -n "$p" ] && kill "$p" 2>/dev/null || true; done
	[ -f $x/prosody.pid ] && kill "$(cat $x/prosody.pid)" 2>/dev/null || true
}
trap stop EXIT

# chat server: its certificate for chat.example, made once, trusted by the JVMs through target/xmpp/truststore.jks;
# its accounts and offline messages start empty each run, like the backend's state (the backend makes the accounts)
rm -rf $x/data
mkdir -p $x/data
if [ ! -f $x/truststore.jks ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=chat.example -addext subjectAltName=DNS:chat.example \
		-keyout $x/chat.example.key -out $x/chat.example.crt 2>/dev/null
	keytool -importcert -noprompt -alias chat.example -file $x/chat.example.crt -keystore $x/truststore.jks \
		-storetype JKS -storepass changeit >/dev/null
fi
sed "s|@DIR@|$x|g" stubs/xmpp/prosody.cfg.lua > $x/prosody.cfg.lua
cp stubs/xmpp/mod_host_push.lua $x/
prosody --config $x/prosody.cfg.lua -D
for i in $(seq 100); do [ -f $x/prosody.pid ] && break; sleep 0.1; done

# backend stand-in on 8090, 3535 and 9090: built apart from the app, into its own folder, with its own copy of the
# app's classes (it calls the app's DES3), so that a build run under it can recompile target/classes
mvn -q -B compile dependency:build-classpath -DbuildDir="$b" -Dmdep.outputFile="$b/cp.txt"
rm -rf "$b/standin-classes" && cp -r "$b/classes" "$b/standin-classes"
javac -nowarn -encoding UTF-8 -d "$b/standin-classes" -cp "$b/standin-classes:$(cat "$b/cp.txt")" \
	$(find stubs/server -name '*.java')
# emptied first: the last run's "backend ready" must not be read before the new process opens the log
: > "$b/backend.log"
java -Djdk.net.hosts.file=stubs/hosts -Dstandin.outbox="$b/sms-outbox.txt" -Dstandin.upload="$b/standin-upload" \
	-cp "$b/standin-classes:$(cat "$b/cp.txt")" standin.backend.BackendServer > "$b/backend.log" 2>&1 &
pids+=($!)
for i in $(seq 600); do grep -q "backend ready" "$b/backend.log" && break; sleep 0.1; done
grep -q "backend ready" "$b/backend.log" || { echo "the backend stand-in did not start:"; cat "$b/backend.log"; exit 1; }

if [ $# -eq 0 ]; then
	echo "stand-ins running; Ctrl-C stops them"
	wait
else
	"$@"
fi
