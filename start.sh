#!/usr/bin/env bash
# 在本机启动门诊服务及其依赖：RocketMQ 名称服务器(9876)与 Broker(10911)、stubs/ 替身程序(9100)、门诊服务(8080)。
# MariaDB、Redis、RabbitMQ 为本机已运行的服务。Ctrl+C 结束时一并停止后台进程。
set -euo pipefail
cd "$(dirname "$0")"
RUN="$PWD/.run"
RMQ="$RUN/rocketmq"
mkdir -p "$RMQ/conf" "$RMQ/store" "$RUN/logs"
OPENS="--add-opens java.base/sun.reflect.annotation=ALL-UNNAMED --add-opens java.base/java.lang.invoke=ALL-UNNAMED"

# 1. RocketMQ（Maven Central 上的 rocketmq-namesrv / rocketmq-broker 4.9.7）
mvn -q -B -f rocketmq/pom.xml dependency:build-classpath -Dmdep.outputFile="$RMQ/cp.txt"
for f in namesrv broker; do
  echo '<configuration><root level="INFO"/></configuration>' > "$RMQ/conf/logback_$f.xml"
done
cat > "$RMQ/conf/broker.conf" <<CONF
brokerClusterName=DefaultCluster
brokerName=broker-a
brokerId=0
storePathRootDir=$RMQ/store
storePathCommitLog=$RMQ/store/commitlog
brokerIP1=127.0.0.1
namesrvAddr=127.0.0.1:9876
listenPort=10911
autoCreateTopicEnable=true
CONF
RMQ_JAVA="java -Xms256m -Xmx512m --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED -Duser.home=$RMQ -cp $(cat "$RMQ/cp.txt")"
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
ROCKETMQ_HOME="$RMQ" $RMQ_JAVA org.apache.rocketmq.namesrv.NamesrvStartup > "$RUN/logs/namesrv.log" 2>&1 &
pids+=($!)
sleep 3
ROCKETMQ_HOME="$RMQ" $RMQ_JAVA org.apache.rocketmq.broker.BrokerStartup -c "$RMQ/conf/broker.conf" > "$RUN/logs/broker.log" 2>&1 &
pids+=($!)

# 2. 替身程序（stubs/：sys-service、hs-service、姓名证件校验、发药机、数据中心流程模块）
mvn -q -B -f stubs/pom.xml package -DskipTests
java -jar stubs/target/outpatient-stubs-1.0.0.jar > "$RUN/logs/stubs.log" 2>&1 &
pids+=($!)

# 3. 门诊服务；复诊回访任务的服务器地址指向本机（主机名查不到地址时为 127.0.0.1）
mvn -q -B package -DskipTests
LOCAL_IP=$(getent hosts "$(hostname)" | awk '{print $1; exit}' || true)
java $OPENS -jar target/outpatient-1.0.0.jar --followUp.serverIp="${FOLLOW_UP_IP:-${LOCAL_IP:-127.0.0.1}}" "$@"
