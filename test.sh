#!/usr/bin/env bash
# 构建并运行全部测试：先构建并启动 stubs/ 替身程序(127.0.0.1:9100)，再运行 mvn test，结束时停止替身程序。
# 需要本机的 MariaDB(3306) 与 Redis(6379)。
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p .run/logs
mvn -q -B -f stubs/pom.xml package -DskipTests
stub_pid=
if ! (exec 3<>/dev/tcp/127.0.0.1/9100) 2>/dev/null; then
  java -jar stubs/target/outpatient-stubs-1.0.0.jar > .run/logs/stubs-test.log 2>&1 &
  stub_pid=$!
  trap 'kill $stub_pid 2>/dev/null || true' EXIT
  for i in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/9100) 2>/dev/null && break; sleep 1; done
fi
mvn -B test "$@"
