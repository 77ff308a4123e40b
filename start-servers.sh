#!/usr/bin/env bash
# Starts, on 127.0.0.1 and in the background, what the examples and tests need: Redis (6379, password
# redis-password), ZooKeeper (2181), a Kafka broker (9092) and the SMS stand-ins of stubs/ (EJT on
# 8701, Baidu on 8702), and waits until each answers. One already answering is left as it is.
# Their data, logs and PIDs (<name>.pid) go to $SERVERS_DIR (default /tmp/onecloud-servers).
set -e
cd "$(dirname "$0")"
DIR=${SERVERS_DIR:-/tmp/onecloud-servers}
mkdir -p "$DIR"

up() { (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_up() {
    for _ in $(seq 120); do up "$2" && { echo "$1 is up on 127.0.0.1:$2"; return; }; sleep 0.5; done
    echo "$1 did not start, see $DIR/$1.log" >&2; exit 1
}

start() { # name port command...
    local name=$1 port=$2; shift 2
    if up "$port"; then echo "$name already answers on 127.0.0.1:$port"; return; fi
    nohup "$@" > "$DIR/$name.log" 2>&1 &
    echo $! > "$DIR/$name.pid"
    wait_up "$name" "$port"
}

start redis 6379 redis-server --bind 127.0.0.1 --port 6379 --requirepass redis-password --dir "$DIR"

if ! up 2181 || ! up 9092; then
    mvn -q -B compile dependency:build-classpath -pl 003_component -am -Dmdep.outputFile=target/classpath.txt
    CP=$(cat 003_component/target/classpath.txt)
    printf 'dataDir=%s/zookeeper\nclientPortAddress=127.0.0.1\nclientPort=2181\n' "$DIR" > "$DIR/zoo.cfg"
    cat > "$DIR/server.properties" <<PROPS
broker.id=0
listeners=PLAINTEXT://127.0.0.1:9092
advertised.listeners=PLAINTEXT://127.0.0.1:9092
log.dirs=$DIR/kafka-logs
zookeeper.connect=127.0.0.1:2181
offsets.topic.replication.factor=1
PROPS
    start zookeeper 2181 java -Dzookeeper.jmx.log4j.disable=true -cp "$CP" org.apache.zookeeper.server.ZooKeeperServerMain "$DIR/zoo.cfg"
    start kafka 9092 java -Xmx512m -cp "$CP" kafka.Kafka "$DIR/server.properties"
fi

start ejt-sms 8701 java stubs/EjtSmsServer.java 8701 ejt-account ejt-password
start baidu-sms 8702 java stubs/BaiduSmsServer.java 8702
