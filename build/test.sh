#!/usr/bin/env bash
# The project's test command. It builds with the network (Maven downloads what it needs), then runs the
# tests in a network namespace of their own, holding only loopback and a veth pair (10.99.0.1/24): nothing
# a test sends can leave this machine, and the app finds a network address of its own as on a device
# (the printer settings build addresses on it; the cash machine discovery broadcasts on it).
# Needs root (or an unprivileged user namespace: `unshare -rn`) and iproute2. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp test -Dtest=NoTestHere -Dsurefire.failIfNoSpecifiedTests=false >/dev/null
exec unshare -n bash -c '
  ip link set lo up
  ip link add v0 type veth peer name v1
  ip addr add 10.99.0.1/24 brd + dev v0
  ip link set v0 up
  ip link set v1 up
  exec mvn -B -ntp -o test "$@"' bash "$@"
