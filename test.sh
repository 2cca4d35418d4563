#!/usr/bin/env bash
# Builds the project and runs its tests in the lab (stubs/lab.sh), as root.
set -eu
cd "$(dirname "$0")"
need=""
for pkg in libpcap0.8 xvfb iproute2 maven openjdk-17-jdk-headless; do
	dpkg -s $pkg >/dev/null 2>&1 || need="$need $pkg"
done
if [ -n "$need" ]; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -yq $need
fi
# Maven reaches its registry only outside the lab: build and fetch everything first.
mvn -B -q package -DskipTests
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.1.2
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:common-junit4:3.1.2
display=:$((77 + ${LAB:-0}))
Xvfb $display -screen 0 1280x1024x24 >/dev/null 2>&1 &
xvfb=$!
trap 'kill $xvfb; stubs/lab.sh down' EXIT
stubs/lab.sh up
DISPLAY=$display stubs/lab.sh run mvn -B -o surefire:test "$@"
