#!/usr/bin/env bash
# The start: builds the app, starts the backend replacement (stubs/backend) in its own process,
# then runs the app in its host (Robolectric): WelcomeActivity opens BottomTabActivity and each of
# the five tabs is selected in turn. The texts on screen are printed and each screen is saved as
# a PNG in target/start/. PORT picks the backend's port (default 8080).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -B -q test-compile
GSON=$(ls ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar)
java -cp "target/classes:$GSON" backend.BackendServer "$PORT" stubs/backend/seed.json > target/backend.log 2>&1 &
BACKEND=$!
trap 'kill $BACKEND' EXIT
mkdir -p target/start
mvn -B -q surefire:test -Dtest=StartTest -Dbackend.port="$PORT" -Dstart.show=target/start \
	-Dsurefire.useFile=false -DtrimStackTrace=true
